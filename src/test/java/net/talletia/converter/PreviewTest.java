/*
 * Checks the live preview, whose state is read from private fields of the frame's "impl" object,
 * and the camera parameter fields. Key presses and wheel notches go through a Robot to the focused
 * canvas and are held long enough for the render loop to see them. A conversion must run first so
 * that the preview has models to show and cycle through.
 */
package net.talletia.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jme.input.ChaseCamera;
import com.jme.math.Quaternion;
import com.jme.scene.state.LightState;

/** Jobs 7 and 8: the live preview with its keys and wheel, and the camera parameters. */
public class PreviewTest {
	static Driver app;

	@BeforeClass
	public static void start() throws Exception {
		app = Driver.start(true);
		Driver.sample("cube.ms3d", "cube.ms3d");
		Driver.sample("cube.ms3d", "box.ms3d");
	}

	/**
	 * Reads a private field of the preview object that the frame keeps in "impl".
	 */
	Object preview(String name) throws Exception {
		return Driver.field(app.field("impl"), name);
	}

	@Test
	public void showsTheFirstModelAndAnswersKeysAndWheel() throws Exception {
		app.convertAll("Ms3d", "1");
		assertSame(app.models().get(0), app.shown());
		app.focusCanvas();

		LightState lights = (LightState) preview("lightState");
		// L switches the preview's light state off, and a second press switches it back on.
		app.key(KeyEvent.VK_L, 150);
		assertTrue(!lights.isEnabled());
		app.key(KeyEvent.VK_L, 150);
		assertTrue(lights.isEnabled());

		// The holder's rotation is copied first, because the live quaternion may change in place
		// and then the comparison could not see a change.
		Quaternion before = new Quaternion(app.holder().getLocalRotation());
		app.key(KeyEvent.VK_R, 150);
		Thread.sleep(300);
		assertNotEquals(before, app.holder().getLocalRotation());
		app.key(KeyEvent.VK_R, 150);

		app.key(KeyEvent.VK_W, 300);
		assertTrue((Float) preview("positionY") > 0);
		// S is held three times longer than W, so positionY goes from above zero to below it.
		app.key(KeyEvent.VK_S, 900);
		assertTrue((Float) preview("positionY") < 0);

		app.key(KeyEvent.VK_F, 150);
		assertSame(app.models().get(1), app.shown());
		// a new run starts cycling again from its first model
		app.convert();
		app.focusCanvas();
		app.key(KeyEvent.VK_F, 150);
		assertSame(app.models().get(1), app.shown());
		app.key(KeyEvent.VK_G, 150);
		assertSame(app.models().get(0), app.shown());

		ChaseCamera chaser = (ChaseCamera) preview("chaser");
		float distance = chaser.getIdealSphereCoords().x;
		app.wheel(-3);
		assertNotEquals(distance, chaser.getIdealSphereCoords().x, 0.001f);
	}

	@Test
	public void cameraParametersAreTakenOnConvert() throws Exception {
		// Typing does not apply the fields: scrollSpeed stays 50 until Convert reads them, after
		// which the empty up offset ends as 2.
		app.setText((JTextField) app.field("scrollField"), "80");
		app.setText((JTextField) app.field("offUpField"), "");
		app.setText((JTextField) app.field("offDownField"), "3");
		assertEquals(50f, app.field("scrollSpeed"));
		Driver.click(app.button("Clear All"));
		app.convertAll("Ms3d", "1");
		assertEquals(80f, app.field("scrollSpeed"));
		assertEquals(2f, app.field("offUp"));
		assertEquals(3f, app.field("offDown"));
		assertEquals(80f, ((ChaseCamera) preview("chaser")).getMouseLook().getMouseRollMultiplier(), 0f);
	}
}
