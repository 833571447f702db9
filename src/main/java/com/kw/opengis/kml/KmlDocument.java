/*
 * Reads placemarks from KML, given either as a plain file or as the first KML entry inside a zip
 * archive, and writes them out as GeoJSON. Each parse walks every Placemark in document order,
 * gathers its geometries through collectGeometries and coordinates, and appends one feature to the
 * shared features array. saveAsGeoJson then wraps that array in a FeatureCollection. Each public
 * method reports failure as false instead of throwing.
 */
package com.kw.opengis.kml;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * A KML document read from a .kml file or a .kmz archive and written out as a GeoJSON
 * FeatureCollection: every Placemark becomes a feature with its name and description, and its
 * Point, LineString or Polygon (several in a MultiGeometry make a GeometryCollection).
 */
public class KmlDocument {
    /**
     * Grows with every parse and is never cleared, so parsing two files and then saving writes the
     * features of both.
     */
    private final JsonArray features = new JsonArray();

    public boolean parseKmlFile(File file) {
        // Any exception from reading or parsing, malformed XML included, becomes false.
        try (InputStream in = new FileInputStream(file)) {
            return parse(in);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the first .kml entry of the archive.
     */
    public boolean parseKmzFile(File file) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // The match ignores case, so "doc.KML" counts; entries after the first KML one are
                // not read.
                if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".kml")) {
                    // The zip stream now yields only the bytes of this entry, so parse sees a
                    // single KML file.
                    return parse(zip);
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean saveAsGeoJson(File file) {
        JsonObject collection = new JsonObject();
        collection.addProperty("type", "FeatureCollection");
        collection.add("features", features);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(collection.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness gives getLocalName a value, which the "*" lookups and the switch in
        // collectGeometries rely on; KML in any namespace matches.
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Every external entity resolves to empty text, so parsing never opens another file or
        // URL.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document document = builder.parse(in);
        // Finds placemarks at any depth, including inside folders, in document order.
        NodeList placemarks = document.getElementsByTagNameNS("*", "Placemark");
        for (int i = 0; i < placemarks.getLength(); i++) {
            Element placemark = (Element) placemarks.item(i);
            JsonArray geometries = new JsonArray();
            collectGeometries(placemark, geometries);
            // A placemark with no Point, LineString or Polygon yields no feature.
            if (geometries.size() == 0) {
                continue;
            }
            JsonObject feature = new JsonObject();
            feature.addProperty("type", "Feature");
            JsonObject properties = new JsonObject();
            String name = childText(placemark, "name");
            if (name != null) {
                properties.addProperty("name", name);
            }
            String description = childText(placemark, "description");
            if (description != null) {
                properties.addProperty("description", description);
            }
            feature.add("properties", properties);
            // A single geometry goes in directly; several become a GeometryCollection in the order
            // they were found.
            if (geometries.size() == 1) {
                feature.add("geometry", geometries.get(0));
            } else {
                JsonObject collection = new JsonObject();
                collection.addProperty("type", "GeometryCollection");
                collection.add("geometries", geometries);
                feature.add("geometry", collection);
            }
            features.add(feature);
        }
        return true;
    }

    private void collectGeometries(Element parent, JsonArray out) {
        // Looks only at direct children; a MultiGeometry recurses, so its nested geometries land
        // flat in the same array.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            switch (element.getLocalName()) {
                case "Point":
                    // Only the first position counts. A Point with no readable position makes
                    // get(0) throw, which ends the parse with false, while features already added
                    // remain.
                    out.add(geometry("Point", coordinates(element).get(0)));
                    break;
                case "LineString":
                    out.add(geometry("LineString", coordinates(element)));
                    break;
                case "Polygon": {
                    JsonArray rings = new JsonArray();
                    // Rings come in document order from any depth below the Polygon; GeoJSON
                    // treats the first ring as the outer boundary.
                    NodeList boundaries = element.getElementsByTagNameNS("*", "LinearRing");
                    for (int i = 0; i < boundaries.getLength(); i++) {
                        rings.add(coordinates((Element) boundaries.item(i)));
                    }
                    out.add(geometry("Polygon", rings));
                    break;
                }
                case "MultiGeometry":
                    collectGeometries(element, out);
                    break;
                default:
                    break;
            }
        }
    }

    private static JsonObject geometry(String type, com.google.gson.JsonElement coordinates) {
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", type);
        geometry.add("coordinates", coordinates);
        return geometry;
    }

    /**
     * "lon,lat[,alt] lon,lat[,alt] ..." as [[lon, lat], ...].
     */
    private static JsonArray coordinates(Element element) {
        JsonArray positions = new JsonArray();
        String text = childText(element, "coordinates");
        // Falls back to a coordinates element deeper down, and then to empty text, which yields an
        // empty array.
        if (text == null) {
            NodeList nested = element.getElementsByTagNameNS("*", "coordinates");
            text = nested.getLength() > 0 ? nested.item(0).getTextContent() : "";
        }
        for (String tuple : text.trim().split("\\s+")) {
            // Example: "1.5,2.5,10 3,4" gives [[1.5, 2.5], [3.0, 4.0]]. The altitude is dropped, a
            // tuple without a comma is skipped, and a part that is not a number throws
            // NumberFormatException.
            String[] parts = tuple.split(",");
            if (parts.length < 2) {
                continue;
            }
            JsonArray position = new JsonArray();
            position.add(Double.parseDouble(parts[0]));
            position.add(Double.parseDouble(parts[1]));
            positions.add(position);
        }
        return positions;
    }

    private static String childText(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && localName.equals(node.getLocalName())) {
                // The first matching direct child wins and its text is trimmed; null means there
                // is no such child.
                return node.getTextContent().trim();
            }
        }
        return null;
    }
}
