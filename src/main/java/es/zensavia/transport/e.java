/*
 * Adds no members to BlobSupport, so everything it offers is inherited.
 */
package es.zensavia.transport;

public class e extends BlobSupport {
}
