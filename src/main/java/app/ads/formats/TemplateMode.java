package app.ads.formats;

public final class TemplateMode extends LiteMessage<TemplateMode, TemplateModeBuilder> implements LiteMessageContract {
    private static final TemplateMode DEFAULT_INSTANCE;
    private int count_;
    private int mode_;

    static {
        TemplateMode instance = new TemplateMode();
        DEFAULT_INSTANCE = instance;
        LiteMessage.registerDefaultInstance(TemplateMode.class, instance);
    }

    public static void setMode(TemplateMode message, int i) {
        message.mode_ = TemplateModeCodec.toNumber(i);
    }

    public static TemplateModeBuilder newBuilder() {
        return (TemplateModeBuilder) DEFAULT_INSTANCE.createBuilder();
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
            TemplateMode obj4 = TemplateMode.DEFAULT_INSTANCE;
            return new RawMessageInfo(obj4, "", objArr);
        }
        if (i2 != 3) {
            if (i2 != 4) {
                if (i2 != 5) {
                    return null;
                }
                obj3 = DEFAULT_INSTANCE;
            } else {
                obj3 = new TemplateModeBuilder(null);
            }
        } else {
            obj3 = new TemplateMode();
        }
        return obj3;
    }

    public static void setCount(TemplateMode message, int i) {
        message.count_ = i;
    }

    public static TemplateMode getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TemplateMode getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final int getModeValue() {
        int b = TemplateModeCodec.fromNumber(this.mode_);
        return b == 0 ? 1 : b;
    }

    public final int getCount() {
        return this.count_;
    }
}
