package app.ads.formats;

public final class CustomTemplateSupplier implements InstanceFactory {
    public final InstanceProvider<TemplateListener> listenerProvider;

    public CustomTemplateSupplier(AdModule module, InstanceProvider<TemplateListener> listenerProvider) {
        this.listenerProvider = listenerProvider;
    }

    @Override
    public final Object get() {
        TemplateListener listener = this.listenerProvider.get();
        return new ListenerExecutorPair<>(listener, AdExecutors.callbackExecutor);
    }
}
