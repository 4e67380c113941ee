/*
 * Records when it was created, plus a retry flag that stays true once it has been set.
 */
package jet.server.jrserver.http;

class LogoutReg
{

    LogoutReg()
    {
        createdTime = System.currentTimeMillis();
        retryFlag = false;
    }

    long getTime()
    {
        return createdTime;
    }

    boolean retry()
    {
        return retryFlag;
    }

    void setRetry()
    {
        retryFlag = true;
    }

    private long createdTime;
    private boolean retryFlag;
}
