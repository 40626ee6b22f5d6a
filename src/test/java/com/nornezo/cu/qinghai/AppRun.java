package com.nornezo.cu.qinghai;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stub.server.StandInServer;

/**
 * Not a surefire test (its name does not end in Test): {@link Launcher} runs it to start the app
 * from its launcher activity (or the activity -Dactivity names, as an intent from outside would start it)
 * and play the steps of -Dsteps, separated by ';':
 * click ID, tap TEXT, text ID WORDS, enter ID, say WORDS, swipe ID, pull ID, wifi, back, rotate, restart,
 * alarm, wait SECONDS, screen, shot FILE.png,
 * sms ID PHONE (types the code the stand-in SMS gateway last sent to PHONE, as the user reads it)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShownSurfaceView.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        // Every plain-HTTP request of the app goes to the stand-in server through the proxy setting.
        System.out.println("[launcher] stand-in server on 127.0.0.1:" + StandInServer.start());
        // The device's shared storage (where upgrades are downloaded) is mounted and has room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // 1,048,576 blocks in all with 524,288 free and 524,288 available, so free-space checks
        // before a download see half the volume empty.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        String activity = System.getProperty("activity", "").trim();
        AppDriver app = new AppDriver();
        if (activity.isEmpty()) {
            app.startLauncher();
        } else { // the manifest must name it (else NameNotFoundException)
            Intent outside = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity);
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(outside.getComponent(), 0);
            app.start(outside);
        }
        System.out.print(app.screen());
        for (String step : System.getProperty("steps", "").split(";")) {
            // The limit of 3 keeps the spaces inside WORDS of "text ID WORDS". A step missing its
            // ID or PHONE throws ArrayIndexOutOfBoundsException.
            String[] w = step.trim().split("\\s+", 3);
            // A trailing ';', doubled ';' or unset -Dsteps gives an empty step, which is skipped.
            if (w[0].isEmpty()) {
                continue;
            }
            System.out.println("[step] " + step.trim());
            app.nextStep();
            switch (w[0]) {
                case "click": app.click(w[1]); break;
                case "text": app.text(w[1], w.length > 2 ? w[2] : ""); break;
                case "enter": app.enter(w[1]); break;
                case "swipe": app.swipe(w[1]); break;
                case "pull": app.pull(w[1]); break;
                // The whole rest after the verb is kept, so a label of several words is matched as
                // one string.
                case "tap": app.tap(step.trim().substring(3).trim()); break;
                case "say": app.say(step.trim().substring(3).trim()); break;
                case "wifi": app.wifi(); break;
                case "back": app.back(); break;
                case "rotate": app.rotate(); break;
                case "restart": app.restart(); break;
                case "alarm": app.alarm(); break;
                // The code is read at this moment, so it is the last SMS sent before this step.
                case "sms": app.text(w[1], lastCode(w[2])); break;
                case "push": app.pushMessage(step.trim().substring(4).trim()); break;
                case "wait": app.waitSeconds(Double.parseDouble(w[1])); break;
                case "screen": System.out.print(app.screen()); break;
                case "shot": System.out.println("[shot] " + app.shot(w[1])); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
        }
    }

    /**
     * The last SMS to PHONE wins, and "" means none was sent. It keeps the final six digits
     * followed only by non-digits, e.g. "13800000000:code 482913." gives "482913". If nothing
     * matches, the whole message is typed.
     */
    private static String lastCode(String phone) {
        String code = "";
        for (String sms : StandInServer.smsSent()) {
            if (sms.startsWith(phone + ":")) {
                code = sms.replaceAll("^.*?(\\d{6})\\D*$", "$1");
            }
        }
        return code;
    }
}
