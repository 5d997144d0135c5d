package com.ycgame.vampire;

import android.app.AlertDialog;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (README): runs the game under Robolectric and plays the script named by
 * -Dscript, one command a line: key CODE, down CODE, up CODE (Android key codes), tap X Y,
 * drag X1 Y1 X2 Y2 (design coordinates 640x360), wait MS, dialog ok|cancel, pause, resume,
 * shot NAME (the screen as NAME.png in -Dshots). Lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Play {
	@Test
	public void play() throws Exception {
		Device d = new Device();
		// With -Dshots empty or unset, shots go to the working directory.
		File shots = new File(System.getProperty("shots", "").isEmpty() ? "." : System.getProperty("shots"));
		shots.mkdirs();
		// -Dscript is required; without it Paths.get gets null and throws.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			// A blank line splits to one empty word and is skipped below.
			String[] a = line.trim().split("\\s+");
			if (a[0].isEmpty() || a[0].startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			switch (a[0]) {
			case "key": d.key(Integer.parseInt(a[1])); break;
			case "down": d.down(Integer.parseInt(a[1])); break;
			case "up": d.up(Integer.parseInt(a[1])); break;
			case "tap": d.tap(Integer.parseInt(a[1]), Integer.parseInt(a[2])); break;
			case "drag": d.drag(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])); break;
			case "wait": d.waitMs(Integer.parseInt(a[1])); break;
			case "dialog":
				// Clicks the most recently shown dialog. It throws if no dialog has shown.
				ShadowAlertDialog.getLatestAlertDialog().getButton(a[1].equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
				d.waitMs(50);
				break;
			case "pause": d.controller.pause(); break;
			case "resume": d.controller.resume(); break;
			case "shot": d.shot(new File(shots, a[1] + ".png")); break;
			// An unknown command ends the run. A missing argument throws
			// ArrayIndexOutOfBoundsException.
			default: throw new IllegalArgumentException(line);
			}
		}
	}
}
