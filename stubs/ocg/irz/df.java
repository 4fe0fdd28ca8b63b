// Stand-in for the stream that the code's hidden resources are read through.
// It decodes nothing: the bytes of the wrapped stream are handed on unchanged.
package ocg.irz;

import java.io.FilterInputStream;
import java.io.InputStream;

public class df extends FilterInputStream {
	public df(final InputStream in) {
		super(in);
	}
}
