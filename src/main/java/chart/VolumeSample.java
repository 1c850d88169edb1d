package chart;

/**
 * time is read as HHMM: time / 100 gives hours and time % 100 gives minutes.
 */
public final class VolumeSample {
	/**
	 * Represented in military time
	 */
	public int time = 0;

	public int buyVolume = 0;

	public int sellVolume = 0;

}
