/*
 * Checks the Dxs conversion through DxsToJme. It covers converting whole scenes with the
 * texture-copy and light options on and off, and a broken file that must be skipped. The converted
 * .jme files are loaded back and compared mesh by mesh: counting distinct corners and triangles,
 * reading the texture location, looking for a copied image in a folder named after the model, and
 * checking the light state. The three tests share one program run. The option boxes toggle on each
 * click, so each test sets the state it needs.
 */
package net.talletia.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jme.light.PointLight;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.TriMesh;
import com.jme.scene.state.LightState;
import com.jme.scene.state.RenderState;
import com.jme.scene.state.TextureState;

/** Job 6 for the Dxs format, through the DxsToJme stand-in. */
public class DxsConvertTest {
	/**
	 * Shared by all three tests, so the option boxes and ticks left by one test are still set when
	 * the next one runs.
	 */
	static Driver app;

	@BeforeClass
	public static void start() throws Exception {
		app = Driver.start(true);
		for (String name : Arrays.asList("room.dxs", "crate.dxs", "checker.png"))
			Driver.sample(name, name);
		// Plain text is not XML, so parsing this file fails and its conversion must be skipped
		// while the rest of the batch goes on.
		Files.write(new File(Driver.MODELS, "broken.dxs").toPath(), "not a scene".getBytes());
	}

	/**
	 * Expects every child of the scene node to be a TriMesh; any other child would make the cast
	 * throw ClassCastException.
	 */
	static List<TriMesh> meshes(Spatial scene) {
		List<TriMesh> meshes = new ArrayList<TriMesh>();
		for (Spatial child : ((Node) scene).getChildren())
			meshes.add((TriMesh) child);
		return meshes;
	}

	/** The distinct vertex positions of a mesh. */
	static Set<String> corners(TriMesh mesh) {
		// Strings in a TreeSet make a corner shared by several triangles count once, and make the
		// set compare equal whatever the buffer order.
		Set<String> corners = new TreeSet<String>();
		FloatBuffer b = mesh.getVertexBuffer();
		// The vertex buffer holds x, y, z triples, so the loop steps by three floats.
		for (int i = 0; i < b.limit(); i += 3)
			corners.add(new Vector3f(b.get(i), b.get(i + 1), b.get(i + 2)).toString());
		return corners;
	}

	/**
	 * Bits 0, 1 and 2 of i choose the sign of x, y and z; for example, i = 5 (binary 101) gives
	 * (half, −half, half), and the eight values of i give the eight corners.
	 */
	static Set<String> cube(float half) {
		Set<String> corners = new TreeSet<String>();
		for (int i = 0; i < 8; i++)
			corners.add(new Vector3f((i & 1) == 0 ? -half : half, (i & 2) == 0 ? -half : half,
					(i & 4) == 0 ? -half : half).toString());
		return corners;
	}

	/**
	 * Assumes the mesh has a texture state holding a texture; a mesh without one makes this throw
	 * instead of failing an assertion.
	 */
	static String texture(TriMesh mesh) {
		return ((TextureState) mesh.getRenderState(RenderState.RS_TEXTURE)).getTexture().getImageLocation();
	}

	@Test
	public void scenesConvertWithCopiedTexturesAndLightsAndABrokenFileIsSkipped() throws Exception {
		// Each click toggles its box; here the two clicks switch texture copying and light import
		// on for this conversion.
		Driver.click(app.box("Copy Textures"));
		Driver.click(app.box("Import Lights"));
		app.convertAll("Dxs", "2");
		assertEquals(2, app.models().size());
		assertSame(app.models().get(0), app.shown());

		Spatial room = Driver.load(new File(Driver.OUT, "room.jme"));
		List<TriMesh> roomMeshes = meshes(room);
		assertEquals(1, roomMeshes.size());
		// At scale 2 the room's corners come out at ±0.5; the last test converts the same file at
		// scale 1 and gets ±1.
		assertEquals(cube(0.5f), corners(roomMeshes.get(0)));
		// Six cube faces of two triangles each make 12 triangles.
		assertEquals(12, roomMeshes.get(0).getTriangleCount());
		assertTrue(texture(roomMeshes.get(0)).endsWith("checker.png"));
		// A copied texture goes into a subfolder of the output folder named after the model.
		assertTrue(new File(Driver.OUT, "room" + File.separator + "checker.png").isFile());
		LightState lights = (LightState) room.getRenderState(RenderState.RS_LIGHT);
		assertEquals(1, lights.getQuantity());
		assertEquals(new Vector3f(0, 2, 0), ((PointLight) lights.get(0)).getLocation());

		Spatial crate = Driver.load(new File(Driver.OUT, "crate.jme"));
		List<TriMesh> crateMeshes = meshes(crate);
		assertEquals(2, crateMeshes.size());
		assertEquals(5, corners(crateMeshes.get(1)).size());
		assertEquals(6, crateMeshes.get(1).getTriangleCount());
		// The lights option was on, yet no light state is set, because the converter only attaches
		// a light state when the scene gives it at least one light.
		assertNull(crate.getRenderState(RenderState.RS_LIGHT));
		assertTrue(new File(Driver.OUT, "crate" + File.separator + "checker.png").isFile());
		// File.length is 0 both for an empty file and for a missing one, so this passes whether
		// the broken file left an empty .jme or none.
		assertEquals(0, new File(Driver.OUT, "broken.jme").length());
	}

	@Test
	public void aBatchOfBrokenFilesAloneStillFinishes() throws Exception {
		Driver.click(app.button("Clear All"));
		app.format("Dxs");
		Driver.click(app.box("broken.dxs"));
		app.convert();
		// With only the broken file ticked, the run still reaches the finish state that convert
		// waits for, yet it yields no models and the preview holder stays empty.
		assertEquals(0, app.models().size());
		assertEquals(0, app.holder().getQuantity());
	}

	@Test
	public void withoutTheOptionsLightsAreLeftOutAndTexturesStay() throws Exception {
		Driver.delete(Driver.OUT);
		Driver.click(app.button("Clear All"));
		app.format("Dxs");
		// Clicking toggles the box, so it is only clicked when an earlier test left it ticked.
		if (app.box("Copy Textures").isSelected())
			Driver.click(app.box("Copy Textures"));
		if (app.box("Import Lights").isSelected())
			Driver.click(app.box("Import Lights"));
		Driver.click(app.box("room.dxs"));
		app.setText(app.textField("Larger the number, smaller the model"), "1");
		app.convert();
		Spatial room = Driver.load(new File(Driver.OUT, "room.jme"));
		assertNull(room.getRenderState(RenderState.RS_LIGHT));
		assertEquals(cube(1f), corners(meshes(room).get(0)));
		assertTrue(texture(meshes(room).get(0)).endsWith("checker.png"));
		// Without copying, no per-model texture folder is made, and the mesh still points at
		// checker.png where it was found.
		assertTrue(!new File(Driver.OUT, "room").exists());
	}
}
