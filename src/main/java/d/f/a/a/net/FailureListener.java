package d.f.a.a.net;

import d.f.a.a.callback.MainCallback;
import app.proxy.model.ProxyAccount;

import d.b.c.p;
import d.b.c.t;

/**
 * On a request error, hands the callback a null account. A null callback is ignored.
 */
public final class FailureListener implements p.a {
    public final MainCallback callback;

    public FailureListener(MainCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void a(t error) {
        MainCallback callback = this.callback;
        if (callback != null) {
            callback.onAccountResult((ProxyAccount) null);
        }
    }
}
