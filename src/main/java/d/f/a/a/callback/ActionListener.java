/*
 * Callback with a single method; CountdownDialog2 gives one to an ErrorDialog so it can close that
 * dialog.
 */
package d.f.a.a.callback;

public interface ActionListener {

    void onAction();
}
