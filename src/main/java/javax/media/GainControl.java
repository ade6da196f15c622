package javax.media;

public interface GainControl extends Control {

	public void setMute(boolean mute);

	public boolean getMute();

	/**
	 * Returns the gain actually set, in dB.
	 */
	public float setDB(float gain);

	/**
	 * This may differ from the value last passed to setDB, whose return reports what was applied.
	 */
	public float getDB();

	/**
	 * Returns the level actually set, 0.0 to 1.0.
	 */
	public float setLevel(float level);

	public float getLevel();

	public void addGainChangeListener(GainChangeListener listener);

	public void removeGainChangeListener(GainChangeListener listener);
}
