package javax.tv.service.guide;

/**
 * The program schedule of a service.
 */
public interface ProgramSchedule {
}
