package app.ads.formats;

import com.google.android.gms.internal.ads.zzgdn;
import com.google.android.gms.internal.ads.zzgfc;

public final class ConfigMessage extends LiteMessage<ConfigMessage, ConfigMessageBuilder> implements LiteMessageContract {
    private static final ConfigMessage DEFAULT_INSTANCE;
    private ConfigPayload config_;
    private int flags_;

    static {
        ConfigMessage instance = new ConfigMessage();
        DEFAULT_INSTANCE = instance;
        LiteMessage.registerDefaultInstance(ConfigMessage.class, instance);
    }

    public static void setConfig(ConfigMessage message, ConfigPayload payload) {
        payload.getClass();
        message.config_ = payload;
    }

    public static ConfigMessage parseFrom(zzgdn bytes, ExtensionLookup registry)
            throws zzgfc {
        return LiteMessage.parseFrom(DEFAULT_INSTANCE, bytes, registry);
    }

    public static ConfigMessageBuilder newBuilder() {
        return (ConfigMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        Object obj3;
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            Object[] objArr = {"", ""};
            ConfigMessage obj4 = ConfigMessage.DEFAULT_INSTANCE;
            return new RawMessageInfo(obj4, "", objArr);
        }
        if (i2 != 3) {
            if (i2 != 4) {
                if (i2 != 5) {
                    return null;
                }
                obj3 = DEFAULT_INSTANCE;
            } else {
                obj3 = new ConfigMessageBuilder(null);
            }
        } else {
            obj3 = new ConfigMessage();
        }
        return obj3;
    }

    public final ConfigPayload getConfig() {
        ConfigPayload payload = this.config_;
        return payload == null ? ConfigPayload.getDefaultInstance() : payload;
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void clearFlags(ConfigMessage message) {
        message.flags_ = 0;
    }

    public final int getFlags() {
        return this.flags_;
    }
}
