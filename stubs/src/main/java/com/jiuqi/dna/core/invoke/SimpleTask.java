// Stand-in of the DNA framework's task base class.
package com.jiuqi.dna.core.invoke;

public class SimpleTask {
}
