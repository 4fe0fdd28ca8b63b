/*
 * Final class with no fields or methods, so its instances carry no data.
 */
package es.zensavia.transport.pojo;

public final class e {
}
