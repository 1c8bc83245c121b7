/*
 * Final class with only an empty public constructor and no other members.
 */
package alnedex.inceptum.utilslib;

public final class ResourceHolder {

	public ResourceHolder() {
	}
}
