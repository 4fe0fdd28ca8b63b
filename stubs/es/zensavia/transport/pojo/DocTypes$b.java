// Stand-in for the hidden-string function of the first commit. By the owner's rule no hidden
// string is decoded: the argument is handed back unchanged, and every caller passes "".
package es.zensavia.transport.pojo;

final class DocTypes$b {
	static String K(final String text) {
		return text;
	}
}
