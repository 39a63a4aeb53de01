package app.ads.formats;

public final class ResultForwarder implements ResultCallback {
    public final ResultSink owner;

    public ResultForwarder(ResultSink owner) {
        this.owner = owner;
    }

    @Override
    public final void onCleared() {
        // Only acquires and releases the owner's lock.
        synchronized (this.owner) {
        }
    }

    @Override
    public final void onResult(Object obj) {
        ResultEnvelope envelope = (ResultEnvelope) obj;
        synchronized (this.owner) {
            this.owner.result = envelope.payload;
            envelope.finish();
        }
    }
}
