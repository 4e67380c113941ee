/*
 * Remote interface for a set of version-amount records, each linking a catalog and report to a
 * maximum version count together with the submitting user, a time and an availability flag.
 * Callers can read or set the maximum for a catalog and report pair, disable it, add, remove or
 * fetch records by id, and list records by criteria or in full. Every method can throw
 * RemoteException, as the interface extends Remote.
 */
package jet.server.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

/**
 * 版本控制信息集合。
 */
public interface VersionAmountRecordContainer extends Remote
{
  /**
   * 根据保存集合中的信息获取指定目录类型和报表类型的最大版本数。
   */
  public int getMaxAmount(String catalog, String report) throws RemoteException;

  /**
   * 根据保存集合中的信息设置指定目录类型和报表类型的最大版本数。
   */
  public void setMaxAmount(String catalog, String report, String user, int amount) throws RemoteException;

  /**
   * 将指定目录类型和报表类型的版本控制信息设置为不可用。
   */
  public void disableAmount(String catalog, String report, String user) throws RemoteException;

  /**
   * 添加一条新的版本信息
   */
  public VersionAmountRecord addVersionAmountRecord(String catalog, //
      String report, //
      int amount, //
      String user, //
      Date time, //
      boolean available //
      ) throws RemoteException;

  /**
   * 移除给定ID的版本信息
   */
  public void removeVersionAmountRecord(int versionAmountId) throws RemoteException;

  /**
   * 返回给定ID的版本信息
   */
  public VersionAmountRecord getVersionAmountRecord(int versionAmountId) throws RemoteException;

  /**
   * 返回满足条件的版本信息集合
   */
  public Vector getVersionAmountRecords(String catalog, //
                                        String report, //
                                        String user, //
                                        Date time, //
                                        Boolean avaliable) throws RemoteException;

  /**
   * 返回当前版本集合中的所有信息
   */
  public Vector getVersionAmountRecords() throws RemoteException;

  public void commit() throws RemoteException;
}
