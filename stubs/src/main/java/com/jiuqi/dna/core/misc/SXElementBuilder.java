// Stand-in of the DNA framework's XML reader, over the JDK's XML parser.
package com.jiuqi.dna.core.misc;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

public class SXElementBuilder {

	/** The document; its firstChild() is the root element. */
	public SXElement build(File file) throws Exception {
		return new SXElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
	}
}
