// Stand-in of the DNA widget toolkit's image: it holds the image's bytes or its resource path.
package com.jiuqi.dna.ui.wt.graphics;

public class ImageDescriptor {

	private final byte[] data;

	private final String path;

	protected ImageDescriptor(byte[] data, String path) {
		this.data = data;
		this.path = path;
	}

	public static ImageDescriptor createImageDescriptor(byte[] data) {
		return new ImageDescriptor(data, null);
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public String toString() {
		return path != null ? path : data.length + " bytes";
	}
}
