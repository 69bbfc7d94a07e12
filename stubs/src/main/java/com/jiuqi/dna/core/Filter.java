// Stand-in of the DNA framework's list filter.
package com.jiuqi.dna.core;

public interface Filter<T> {

	boolean accept(T item);
}
