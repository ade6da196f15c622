package javax.tv.service;

/**
 * A content rating dimension and its levels.
 */
public interface RatingDimension {

	public String getDimensionName();

	public short getNumberOfLevels();

	/**
	 * Failures come as SIException.
	 */
	public String[] getRatingLevelDescription(short ratingLevel) throws SIException;
}
