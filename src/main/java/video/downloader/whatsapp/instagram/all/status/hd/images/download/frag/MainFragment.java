/*
 * Base fragment that hands subclasses their host activity as MainActivity, and on destroy releases
 * AppController's mainActivityCallback only when it still points to this fragment, leaving another
 * screen's callback untouched.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.download.frag;

import androidx.fragment.app.Fragment;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class MainFragment extends Fragment {

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }


    /** A closed screen stops being the app's back action. */
    @Override
    public void onDestroy() {
        if (AppController.instance.mainActivityCallback == this) {
            AppController.instance.mainActivityCallback = null;
        }
        super.onDestroy();
    }
}
