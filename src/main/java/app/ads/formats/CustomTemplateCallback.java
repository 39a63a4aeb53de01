package app.ads.formats;

import android.os.IInterface;
import android.os.RemoteException;

public interface CustomTemplateCallback extends IInterface {

    void notifyDone() throws RemoteException;

    void notifyString(String key) throws RemoteException;
}
