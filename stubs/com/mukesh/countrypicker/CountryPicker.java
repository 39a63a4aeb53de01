/* Stand-in for the country picker library: the list of countries, from the platform's ISO codes, named in English. */
package com.mukesh.countrypicker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPicker {

    public final List<Country> countries = new ArrayList<>();

    public CountryPicker(Builder builder) {
        for (String code : Locale.getISOCountries()) {
            Country country = new Country();
            country.code = code;
            country.name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
            countries.add(country);
        }
    }

    public static class Builder {
        public Context context;
        public Object listener;
    }

    /** Orders countries by ISO code, ignoring case. */
    public static class ISOCodeComparator implements Comparator<Country> {
        @Override
        public int compare(Country a, Country b) {
            return a.code.compareToIgnoreCase(b.code);
        }
    }
}
