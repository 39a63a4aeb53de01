/* Stand-in for the country picker library's Country: an ISO code and its English display name. */
package com.mukesh.countrypicker;

public class Country {

    public String code;
    public String name;
}
