/*
 * Posts a refresh of the owner's found-videos list: when run, it tells the list's RecyclerView
 * adapter that all its data has changed.
 */
package app.browser;

public class AdapterRefreshTask implements Runnable {
    public final FoundVideosList owner;

    public AdapterRefreshTask(FoundVideosList foundVideosList) {
        this.owner = foundVideosList;
    }

    @Override
    public void run() {
        this.owner.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
