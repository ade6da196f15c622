/*
 * Section filter event with a package-private constructor, so only this package can create one;
 * both of its version getters return 0.
 */
package org.davic.mpeg.sections;

public class VersionChangeDetectedEvent extends SectionFilterEvent {

    VersionChangeDetectedEvent(SectionFilter sf, Object appData)
    {
        super(sf, appData);
    }

    public int getOriginalVersion() { return 0; }
    public int getNewVersion() { return 0; }
}
