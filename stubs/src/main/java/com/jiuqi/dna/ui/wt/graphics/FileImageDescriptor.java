// Stand-in of the DNA widget toolkit's image from a plug-in's resource.
package com.jiuqi.dna.ui.wt.graphics;

public class FileImageDescriptor extends ImageDescriptor {

	private FileImageDescriptor(String path) {
		super(null, path);
	}

	public static ImageDescriptor createImageDescriptor(String bundle, String path) {
		return new FileImageDescriptor(bundle + "/" + path);
	}
}
