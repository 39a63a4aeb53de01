package app.ads.formats;

import android.os.Parcel;
import android.os.RemoteException;

import app.vendor.mobile.services.dynamic.ObjectWrapper;

import java.util.List;

public abstract class NativeCustomTemplateAdStub extends AdsBinder implements NativeCustomTemplateAd {
    public NativeCustomTemplateAdStub() {
        super("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch (i) {
            case 1:
                String lookupString = ((NativeCustomTemplateAdImpl) this).lookupString(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeString(lookupString);
                break;
            case 2:
                NativeAdImage image = ((NativeCustomTemplateAdImpl) this).getImage(parcel.readString());
                parcel2.writeNoException();
                ParcelHelper.writeInterface(parcel2, image);
                break;
            case 3:
                List<String> availableAssetNames = ((NativeCustomTemplateAdImpl) this).getAvailableAssetNames();
                parcel2.writeNoException();
                parcel2.writeStringList(availableAssetNames);
                break;
            case 4:
                String customTemplateId = ((NativeCustomTemplateAdImpl) this).getCustomTemplateId();
                parcel2.writeNoException();
                parcel2.writeString(customTemplateId);
                break;
            case 5:
                ((NativeCustomTemplateAdImpl) this).performClick(parcel.readString());
                parcel2.writeNoException();
                break;
            case 6:
                ((NativeCustomTemplateAdImpl) this).recordImpression();
                parcel2.writeNoException();
                break;
            case 7:
                AdVideoController videoController = ((NativeCustomTemplateAdImpl) this).getVideoController();
                parcel2.writeNoException();
                ParcelHelper.writeInterface(parcel2, videoController);
                break;
            case 8:
                ((NativeCustomTemplateAdImpl) this).destroy();
                parcel2.writeNoException();
                break;
            case 9:
                ObjectWrapper view2 = ((NativeCustomTemplateAdImpl) this).getView();
                parcel2.writeNoException();
                ParcelHelper.writeInterface(parcel2, view2);
                break;
            case 10:
                boolean containsView = ((NativeCustomTemplateAdImpl) this).containsView(ObjectWrapper.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                ClassLoader classLoader = ParcelHelper.classLoader;
                parcel2.writeInt(containsView ? 1 : 0);
                break;
            case 11:
                // Always replies with a null interface.
                parcel2.writeNoException();
                ParcelHelper.writeInterface(parcel2, null);
                break;
            case 12:
                boolean isCustomClick = ((NativeCustomTemplateAdImpl) this).isCustomClick();
                parcel2.writeNoException();
                ClassLoader classLoader2 = ParcelHelper.classLoader;
                parcel2.writeInt(isCustomClick ? 1 : 0);
                break;
            case 13:
                boolean hasVideoContent = ((NativeCustomTemplateAdImpl) this).hasVideoContent();
                parcel2.writeNoException();
                ClassLoader classLoader3 = ParcelHelper.classLoader;
                parcel2.writeInt(hasVideoContent ? 1 : 0);
                break;
            case 14:
                ((NativeCustomTemplateAdImpl) this).attachView(ObjectWrapper.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                break;
            case 15:
                ((NativeCustomTemplateAdImpl) this).release();
                parcel2.writeNoException();
                break;
            default:
                return false;
        }
        return true;
    }
}
