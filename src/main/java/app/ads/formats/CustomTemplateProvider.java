package app.ads.formats;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class CustomTemplateProvider implements InstanceFactory {
    public final InstanceProvider<EventHandler> eventHandlerProvider;
    public final InstanceProvider<AlternateEventHandler> alternateHandlerProvider;

    public CustomTemplateProvider(InstanceProvider<EventHandler> eventHandlerProvider, InstanceProvider<Executor> executorProvider, InstanceProvider<AlternateEventHandler> alternateHandlerProvider) {
        this.eventHandlerProvider = eventHandlerProvider;
        this.alternateHandlerProvider = alternateHandlerProvider;
    }

    @Override
    public final Object get() {
        EventHandler handler = this.eventHandlerProvider.get();
        ListeningExecutor executor = AdExecutors.defaultExecutor;
        Objects.requireNonNull(executor, "Cannot return null from a non-@Nullable @Provides method");
        AlternateEventHandler alternateHandler = this.alternateHandlerProvider.get();
        Flag<Boolean> flag = AdFlags.alternateHandlerFlag;
        return AdsSettings.current.flags.get(flag).booleanValue() ? new ListenerExecutorPair<>(alternateHandler, executor) : new ListenerExecutorPair<>(handler, executor);
    }
}
