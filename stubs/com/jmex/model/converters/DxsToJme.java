/*
 * Stand-in for the DeleD .dxs converter that the converter's Dxs format calls and that no served
 * package holds. Written from that caller and the .dxs XML scene format, with only what the
 * caller uses: convert and the properties "texdir", "scale", "outdir" and "lights".
 */
package com.jmex.model.converters;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.jme.image.Texture;
import com.jme.light.PointLight;
import com.jme.math.Vector2f;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.TexCoords;
import com.jme.scene.TriMesh;
import com.jme.scene.state.LightState;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;
import com.jme.util.export.binary.BinaryExporter;
import com.jme.util.geom.BufferUtils;

public class DxsToJme extends FormatConverter {

	/**
	 * Reads a DeleD scene and writes a Node holding one mesh per primitive (one per material where
	 * a primitive's polygons use several), and the scene's lights when "lights" is set.
	 */
	@Override
	public void convert(InputStream in, OutputStream out) throws IOException {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException("Not a DeleD scene: " + e.getMessage(), e);
		}
		// Larger scale, smaller model, as for the other formats.
		float scale = getProperty("scale") == null ? 1f : (Float) getProperty("scale");
		Map<String, Element> materials = new HashMap<String, Element>();
		for (Element material : elements(doc, "material"))
			materials.put(material.getAttribute("id"), material);
		Map<String, TextureState> textures = new HashMap<String, TextureState>();
		Node scene = new Node("dxs scene");
		for (Element primitive : elements(doc, "primitive")) {
			Map<String, Vector3f> vertices = new HashMap<String, Vector3f>();
			for (Element vertex : children(first(primitive, "vertices"), "vertex"))
				vertices.put(vertex.getAttribute("id"), point(vertex).divideLocal(scale));
			Map<String, List<Element>> byMaterial = new LinkedHashMap<String, List<Element>>();
			for (Element poly : children(first(primitive, "polygons"), "poly"))
				byMaterial.computeIfAbsent(poly.getAttribute("mid"), mid -> new ArrayList<Element>()).add(poly);
			for (Map.Entry<String, List<Element>> group : byMaterial.entrySet()) {
				TriMesh mesh = mesh(primitive.getAttribute("name"), vertices, group.getValue());
				if (!textures.containsKey(group.getKey()))
					textures.put(group.getKey(), texture(materials.get(group.getKey())));
				TextureState state = textures.get(group.getKey());
				if (state != null) {
					for (int unit = 1; unit < state.getNumberOfSetTextures(); unit++)
						mesh.copyTextureCoordinates(0, unit, 1f);
					mesh.setRenderState(state);
				}
				scene.attachChild(mesh);
			}
		}
		if (Boolean.TRUE.equals(getProperty("lights")))
			addLights(scene, doc, scale);
		BinaryExporter.getInstance().save(scene, out);
	}

	/** Splits each polygon into a fan of triangles; every corner keeps its own u0/v0. */
	private TriMesh mesh(String name, Map<String, Vector3f> vertices, List<Element> polys) {
		List<Vector3f> positions = new ArrayList<Vector3f>();
		List<Vector3f> normals = new ArrayList<Vector3f>();
		List<Vector2f> coords = new ArrayList<Vector2f>();
		List<Integer> triangles = new ArrayList<Integer>();
		for (Element poly : polys) {
			List<Element> corners = children(poly, "vertex");
			if (corners.size() < 3)
				continue;
			int first = positions.size();
			for (Element corner : corners) {
				positions.add(vertices.get(corner.getAttribute("vid")));
				// DeleD counts v from the top of the image, jME from the bottom.
				coords.add(new Vector2f(number(corner, "u0"), 1f - number(corner, "v0")));
			}
			Vector3f normal = positions.get(first + 1).subtract(positions.get(first))
					.cross(positions.get(first + 2).subtract(positions.get(first))).normalizeLocal();
			for (int i = 0; i < corners.size(); i++) {
				normals.add(normal);
				if (i >= 2) {
					triangles.add(first);
					triangles.add(first + i - 1);
					triangles.add(first + i);
				}
			}
		}
		int[] indices = new int[triangles.size()];
		for (int i = 0; i < indices.length; i++)
			indices[i] = triangles.get(i);
		return new TriMesh(name, BufferUtils.createFloatBuffer(positions.toArray(new Vector3f[0])),
				BufferUtils.createFloatBuffer(normals.toArray(new Vector3f[0])), null,
				TexCoords.makeNew(coords.toArray(new Vector2f[0])), BufferUtils.createIntBuffer(indices));
	}

	/**
	 * One texture unit per texture layer of the material, read from "texdir", or from the copy
	 * in "outdir" when that is set. Null when the material has no texture.
	 */
	private TextureState texture(Element material) throws IOException {
		TextureState state = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();
		int unit = 0;
		for (Element layer : children(material, "layer")) {
			Element file = first(layer, "texture");
			if (!"texture".equals(layer.getAttribute("type")) || file == null)
				continue;
			URL url = new URL((URL) getProperty("texdir"), file.getAttribute("file"));
			if (getProperty("outdir") != null)
				url = copy(url, (URL) getProperty("outdir"));
			state.setTexture(TextureManager.loadTexture(url, Texture.MinificationFilter.Trilinear,
					Texture.MagnificationFilter.Bilinear), unit++);
		}
		return unit == 0 ? null : state;
	}

	private URL copy(URL texture, URL folder) throws IOException {
		try {
			File dir = new File(folder.toURI());
			dir.mkdirs();
			File target = new File(dir, new File(texture.getPath()).getName());
			InputStream in = texture.openStream();
			try {
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
			return target.toURI().toURL();
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}

	/** Every light of the scene becomes a point light at its position, with its colour and range. */
	private void addLights(Node scene, Document doc, float scale) {
		LightState lights = DisplaySystem.getDisplaySystem().getRenderer().createLightState();
		for (Element light : elements(doc, "light")) {
			PointLight point = new PointLight();
			point.setLocation(point(first(light, "position")).divideLocal(scale));
			Element diffuse = first(light, "diffuse");
			if (diffuse != null)
				point.setDiffuse(new ColorRGBA(number(diffuse, "r") / 255f, number(diffuse, "g") / 255f,
						number(diffuse, "b") / 255f, 1f));
			float range = number(light, "range") / scale;
			if (range > 0) {
				point.setAttenuate(true);
				point.setLinear(1f / range);
			}
			point.setEnabled(true);
			lights.attach(point);
		}
		if (lights.getQuantity() > 0)
			scene.setRenderState(lights);
	}

	private static Vector3f point(Element e) {
		return new Vector3f(number(e, "x"), number(e, "y"), number(e, "z"));
	}

	/** An attribute as a number; a missing one counts as 0. */
	private static float number(Element e, String attribute) {
		String value = e == null ? "" : e.getAttribute(attribute);
		return value.isEmpty() ? 0f : Float.parseFloat(value);
	}

	private static List<Element> elements(Document doc, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList found = doc.getElementsByTagName(tag);
		for (int i = 0; i < found.getLength(); i++)
			list.add((Element) found.item(i));
		return list;
	}

	/** The direct child elements of parent with the given tag; none when parent is null. */
	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (org.w3c.dom.Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && tag.equals(n.getNodeName()))
				list.add((Element) n);
		return list;
	}

	private static Element first(Element parent, String tag) {
		List<Element> list = children(parent, tag);
		return list.isEmpty() ? null : list.get(0);
	}
}
