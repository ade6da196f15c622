/*
 * A DataSource whose data is exposed as an array of PullSourceStreams.
 */
package javax.media.protocol;

public abstract class PullDataSource extends DataSource {

	public abstract PullSourceStream[] getStreams();
}
