/*
 * Once a bound service connects, wraps its binder in a Messenger and sends it a single message
 * with code 101 that carries the stored Intent under the key "intent", then unbinds if asked to.
 * The Intent, the unbind flag and the Context are fixed at construction, and the same Context is
 * used for every unbind call.
 */
package app.optional.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.bytedance.common.utility.Logger;

public class RedbadgeServiceConnection implements ServiceConnection {

    private Intent intent;
    /**
     * When false, the binding stays open after the message is sent until the service disconnects.
     */
    private boolean shouldUnbind;
    private Context context;

    RedbadgeServiceConnection(Intent intent, boolean shouldUnbind, Context context) {
        this.intent = intent;
        this.shouldUnbind = shouldUnbind;
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Messenger messenger = new Messenger(service);
        Message msg = new Message();
        try
        {
            msg.what = 101;
            msg.getData().putParcelable("intent",intent);
            messenger.send(msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Sits in finally so the optional unbind still runs when sending fails.
            Logger.d("RedbadgeServiceConnection", "unbindService");
            try
            {
                if (shouldUnbind)
                {
                    context.unbindService(this);
                }
            }
            catch (Throwable unbindError)
            {
                unbindError.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try
        {
            // Unbinds on disconnect whatever shouldUnbind says; errors are only printed, never
            // rethrown.
            context.unbindService(this);
        }
        catch (Throwable unbindError)
        {
            unbindError.printStackTrace();
        }
    }
}
