package d.f.a.a.net;

import app.ui.listeners.LineListLoader;

import d.b.c.p;
import d.b.c.t;

import java.util.Map;

/**
 * On a request error, reports a null line map to the loader. A null callback is ignored.
 */
public final class ErrorForwarder implements p.a {
    public final LineListLoader callback;

    public ErrorForwarder(LineListLoader callback) {
        this.callback = callback;
    }

    @Override
    public final void a(t error) {
        LineListLoader callback = this.callback;
        if (callback != null) {
            callback.applyLines((Map) null);
        }
    }
}
