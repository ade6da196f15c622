/*
 * Adds a BD_ROM value to the javax.tv delivery system types, named by its string.
 */
package org.bluray.ti;

/**
 * The BD-ROM delivery system.
 */
public class DeliverySystemType extends javax.tv.service.navigation.DeliverySystemType {

	public static final DeliverySystemType BD_ROM = new DeliverySystemType("BD_ROM");

	protected DeliverySystemType(String name) {
		super(name);
	}
}
