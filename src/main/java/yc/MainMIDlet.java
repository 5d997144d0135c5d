/*
 * Connects the app lifecycle to the shared static MainDisp. Start and pause forward to showNotify
 * or hideNotify depending on the pause status, and quitApp posts the activity's exit to the
 * Android UI thread.
 */
package yc;

import com.ycgame.vampire.GameActivity;

public class MainMIDlet {
    public static boolean MoreGame;
    /**
     * Created when the class loads; the constructor replaces it only if it has been set to null.
     */
    public static MainDisp disp = new MainDisp();
    static public MainMIDlet instance;

    public MainMIDlet() {
        if (disp == null) {
            disp = new MainDisp();
        }
        instance = this;
        MoreGame = false;
        disp.bSleepThread = true;
    }

    public void startApp() {
        if (disp != null) {
            // showNotify runs only in STPause and hideNotify only outside it.
            if(MainDisp.nStatus==disp.STPause)
            disp.showNotify();
        }
    }

    public void pauseApp() {
        if (disp != null) {
            if(MainDisp.nStatus!=disp.STPause)
            disp.hideNotify();
        }
    }

    public void destroyApp(boolean bCond) {
    }

    public static void quitApp() {
        GameActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActivity.getInstance().exit();
            }
        });
    }
}
