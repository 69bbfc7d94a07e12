// Stand-in of the DNA framework's XML element, over the JDK's DOM.
package com.jiuqi.dna.core.misc;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SXElement {

	private final Node node;

	SXElement(Node node) {
		this.node = node;
	}

	/** The first child element, or null. */
	public SXElement firstChild() {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return new SXElement(child);
			}
		}
		return null;
	}

	public List<SXElement> getChildren(String name) {
		List<SXElement> children = new ArrayList<SXElement>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && child.getNodeName().equals(name)) {
				children.add(new SXElement(child));
			}
		}
		return children;
	}

	/** The attribute's value, or null when the element has none. */
	public String getAttribute(String name) {
		Element element = (Element) node;
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
