package timer;

/**
 * Something a Timer calls when its time has come.
 */
public interface TimerCallee
{
}
