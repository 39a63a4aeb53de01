package app.ads.formats;

public final class TemplateData extends LiteMessage<TemplateData, TemplateDataBuilder> implements LiteMessageContract {
    private static final TemplateData DEFAULT_INSTANCE;
    private TemplateContent templateData_;

    static {
        TemplateData instance = new TemplateData();
        DEFAULT_INSTANCE = instance;
        LiteMessage.registerDefaultInstance(TemplateData.class, instance);
    }

    public static void setTemplateData(TemplateData message, TemplateContent content) {
        content.getClass();
        message.templateData_ = content;
    }

    public static TemplateDataBuilder newBuilder() {
        return (TemplateDataBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        Object obj3;
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            Object[] objArr = {""};
            TemplateData obj4 = TemplateData.DEFAULT_INSTANCE;
            return new RawMessageInfo(obj4, "", objArr);
        }
        if (i2 != 3) {
            if (i2 != 4) {
                if (i2 != 5) {
                    return null;
                }
                obj3 = DEFAULT_INSTANCE;
            } else {
                obj3 = new TemplateDataBuilder(null);
            }
        } else {
            obj3 = new TemplateData();
        }
        return obj3;
    }

    public final TemplateContent getTemplateData() {
        TemplateContent content = this.templateData_;
        return content == null ? TemplateContent.getDefaultInstance() : content;
    }

    public static TemplateData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TemplateData getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
