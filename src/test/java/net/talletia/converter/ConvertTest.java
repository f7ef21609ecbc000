/*
 * Checks that each listed format converts two ticked copies of one sample into .jme files in the
 * output folder. One shared program run serves every test. Each conversion goes through
 * convertBoth, which empties the output folder, ticks every listed file and converts at scale 2.
 * It then loads the written files back with the binary importer to check their scale, and returns
 * the cube for checks that only apply to one format.
 */
package net.talletia.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jme.math.FastMath;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.state.RenderState;
import com.jme.scene.state.TextureState;

/** Job 6: each served format converts two ticked files, scaled, into .jme files. */
public class ConvertTest {
	/**
	 * One program run serves every test in this class, so each test resets the ticks and the
	 * output folder it depends on.
	 */
	static Driver app;

	@BeforeClass
	public static void start() throws Exception {
		app = Driver.start(true);
		// Each format gets the same cube sample under two names, so every conversion has exactly
		// two files of that extension to tick.
		for (String ext : new String[] { "obj", "ase", "3ds", "md2", "md3", "ms3d", "x3d" }) {
			Driver.sample("cube." + ext, "cube." + ext);
			Driver.sample("cube." + ext, "box." + ext);
		}
		// The Obj sample's material file and its texture image sit beside the models, so the Obj
		// conversion can find checker.png.
		Driver.sample("cube.mtl", "cube.mtl");
		Driver.sample("checker.png", "checker.png");
	}

	/** Converts cube and box of the format at scale 2; returns the written cube, checked for the rest. */
	static Spatial convertBoth(String format) throws Exception {
		// Emptying the output folder first means the files loaded below can only have been written
		// by this run.
		Driver.delete(Driver.OUT);
		Driver.click(app.button("Clear All"));
		app.convertAll(format, "2");
		assertEquals(2, app.models().size());
		assertSame(app.models().get(0), app.shown());
		// A typed scale of 2 gives a local scale of 1/2 = 0.5 on each axis, because a larger
		// number makes the model smaller.
		Spatial box = Driver.load(new File(Driver.OUT, "box.jme"));
		Spatial cube = Driver.load(new File(Driver.OUT, "cube.jme"));
		for (Spatial s : new Spatial[] { cube, box })
			assertEquals(new Vector3f(0.5f, 0.5f, 0.5f), s.getLocalScale());
		return cube;
	}

	/**
	 * Searches depth-first: it is true when this spatial's texture state holds a texture whose
	 * image location ends with the name, or else when any descendant passes the same test; a node
	 * without a children list stops the search.
	 */
	static boolean textured(Spatial s, String image) {
		TextureState ts = (TextureState) s.getRenderState(RenderState.RS_TEXTURE);
		if (ts != null && ts.getTexture() != null && ts.getTexture().getImageLocation().endsWith(image))
			return true;
		if (s instanceof Node && ((Node) s).getChildren() != null)
			for (Spatial child : ((Node) s).getChildren())
				if (textured(child, image))
					return true;
		return false;
	}

	@Test
	public void objWithItsMaterialAndTexture() throws Exception {
		assertTrue(textured(convertBoth("Obj"), "checker.png"));
	}

	@Test
	public void ase() throws Exception {
		convertBoth("Ase");
	}

	@Test
	public void threeDsIsAlsoTurnedAboutX() throws Exception {
		// Both quaternions are unit length, so their dot product is 1 only when the model carries
		// the same −π/2 turn about x with the same sign.
		Quaternion turned = new Quaternion().fromAngleAxis(-FastMath.HALF_PI, new Vector3f(1, 0, 0));
		assertEquals(1f, turned.dot(convertBoth("3ds").getLocalRotation()), 1e-6f);
	}

	@Test
	public void md2() throws Exception {
		convertBoth("Md2");
	}

	@Test
	public void md3() throws Exception {
		convertBoth("Md3");
	}

	@Test
	public void ms3d() throws Exception {
		convertBoth("Ms3d");
	}

	@Test
	public void x3d() throws Exception {
		convertBoth("X3d");
	}

	@Test
	public void nothingHappensWhenNoFileIsTicked() throws Exception {
		// The output folder is removed so that its absence at the end shows nothing was written.
		Driver.delete(Driver.OUT);
		app.format("Md2");
		Driver.click(app.button("Clear All"));
		JButton convert = app.button("Convert");
		JProgressBar bar = app.find(JProgressBar.class, b -> true);
		// The bar's text is kept so the test can show that the click left it unchanged.
		String before = bar.getString();
		Driver.click(convert);
		// No finish message comes when nothing is ticked, so a fixed pause gives any wrongly
		// started run time to change the button or the bar.
		Thread.sleep(500);
		assertTrue(convert.isEnabled());
		assertEquals(before, bar.getString());
		assertFalse(Driver.OUT.exists());
	}

	@Test
	public void anEmptyOrZeroScaleBecomesOne() throws Exception {
		JTextField scale = app.textField("Larger the number, smaller the model");
		for (String typed : new String[] { "", "0" }) {
			Driver.click(app.button("Clear All"));
			app.convertAll("Md2", typed);
			// After converting, both the empty text and "0" are replaced by "1" in the field, and
			// the written cube has a scale of 1 on each axis.
			assertEquals("1", scale.getText());
			assertEquals(new Vector3f(1, 1, 1), Driver.load(new File(Driver.OUT, "cube.jme")).getLocalScale());
		}
	}
}
