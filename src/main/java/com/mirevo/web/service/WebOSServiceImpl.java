/*
 * Runs a web OS service that sets up a service context, a file service and a help-link table once,
 * then tracks each logged-in user as a process in a virtual file system. login records the session
 * under the usersession directory and builds a Process linked to the user's upload directory and
 * the templates directory, then returns its pid; logout kills that process. doAction finds the
 * module's action factory, runs the action and turns any failure into an error result. The file
 * methods pass straight through to the shared file service. getRealPath maps VFS paths to real
 * paths and handles /help/ paths itself.
 */
package com.mirevo.web.service;

import com.mirevo.web.Action;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.FileService;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.FileServiceImpl;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.LinkFile;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.MemvFile;
import com.mirevo.web.vfs.Process;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import html.Hyperlink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.JException;
import jet.ReportEnv;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

public final class WebOSServiceImpl implements WebOSService,ManagedService
{
   private ServiceContext context;

   private FileService  fileService = null; 
   private Hyperlink    helpLinks;  
   private boolean      initialized = false;

   public void init(ServiceEnv env) throws JException 
   {
       // A second call returns at once, so the context is not rebuilt and the help links are not
       // reloaded.
       if(initialized) return;
       context = new ServiceContext(env);
       fileService = FileServiceImpl.getInstance();
       String helpFile = context.getServiceHome()+"Hyperlink.txt";
       try
       {
         helpLinks = new Hyperlink(helpFile);
         helpLinks.setDirectory(ReportEnv.helpPath);
       }
       catch(java.io.FileNotFoundException notFound)
       {
          // If the help-link file is missing or unreadable, the error is only logged and helpLinks
          // stays null, so getRealPath then resolves no single-segment /help/ id.
          Logger.logE(new WRException(65538,notFound));
       }
       catch(java.io.IOException e)
       {
          Logger.logE(new WRException(65537,e));
       }
       // This flag is set even when loading the help links failed, so a later init call does not
       // retry.
       initialized = true;
   }

   public ServiceSummary  getSummary()
   {
       return null;
   }

   public String getType(){ return WebOSService.class.getName(); }

   public void start()
   {
      // This needs init to have run first, because context is created there.
      context.registerSessionListener();
      Logger.logI("A-0-WebOSService.start... CPUs:"+context.getCPUs());
   }

   public void stop()
   {
      Logger.logI("B-*-WebOSService.stop ...");
      // Clearing the static instance after destroy means the next getInstance builds a new object,
      // which must be initialized again.
      context.destroy();
      clearInstance();
   }

   public String getRemoteClass() 
   {
      return "com.mirevo.web.service.RemoteWebOSServiceImpl"; 
   }

   ///////////////////////////////////////////////////////////
   //                Singleton instance
   ///////////////////////////////////////////////////////////
   private static WebOSServiceImpl instance = null; 
   public  static WebOSServiceImpl getInstance()
   {
     // The instance is created lazily under the class lock, so concurrent first calls see a single
     // object.
     synchronized(WebOSServiceImpl.class)
     {
       if(instance == null)
           instance = new WebOSServiceImpl();
       
     }
     return instance;   
   }

   private static void clearInstance()
   {
      instance = null;
   }

   public WebOSServiceImpl()
   {
      synchronized(WebOSServiceImpl.class)
      {
        // An object built while an instance already exists is not registered; the first one built
        // becomes the shared instance.
        if(instance != null)
        {
          return;
        }
      }
      instance = this;
   }
   ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
   public String login(UserInfo user)
   {
       int serverID = context.getServerID();
       // The pid is a unique ID joined to the server number, for example an ID followed by "@3" on
       // server 3.
       String pid = Tools.getUniqueID().toString()+"@"+serverID;
       String ussid      = (String) user.getProperty("ussid");
       String httpSession= (String) user.getProperty("http-session");
       VFileSystem vfs = context.getVFS();
       VFile vuserSession = vfs.getRoot().getFile("usersession");
       VFile vszUss = null;
       // Locking the usersession directory stops two logins with the same ussid from both creating
       // its directory. The http-session attribute is set only by the first login for that ussid.
       synchronized(vuserSession )
       {
          vszUss = vuserSession.getFile(ussid);
          if(vszUss == null)
          {
             vszUss = new MemvDir(vuserSession,ussid);
             vszUss.setAttribute("http-session",httpSession);
          }
       }

       // A file named by the pid inside the session directory records that this process belongs to
       // the session.
       new MemvFile(vszUss,pid);
       Process proc = new Process(pid,user,context.getTempDir());
       proc.setAttribute("ussid",ussid);
       proc.setAttribute("http-session",httpSession);
       proc.setAttribute("user",user);
       // If the user has no jrd.monitor property, FALSE is used.
       proc.setAttribute("jrd.monitor",(Boolean) user.getProperty("jrd.monitor",Boolean.FALSE));
       

      String userID = user.getUserID();
      VFile vHome = vfs.getHome();
      MemvDir vuserHome = (MemvDir) vHome.getFile(userID);
      // The user's home and its upload subdirectory are created on that user's first login and
      // reused afterwards.
      if(vuserHome == null)
      {
          vuserHome = new MemvDir(vHome,userID); 
          new MemvDir(vuserHome, "upload");
      }
      ResourceKit.updateUploadResources(userID);
      // The process gets an entry named upload that points at the user's upload directory.
      new LinkFile(proc,"upload",vuserHome.getFile("upload")); 

      // The templates directory is backed by the real "templates" folder under the home's real
      // file. It is created once and shared by later logins. The casts assume the home is a
      // HostDir.
      VFile vtemplates = (HostDir) vHome.getFile("templates");
      if(vtemplates == null)
      {
          File realDir = new File(((HostDir)vHome).getRealFile(),"templates");
          vtemplates = new HostDir(vHome, "templates", realDir, false);
      }
      new LinkFile(proc,"templates",vtemplates); 

      // The trace text is built only when trace logging is on.
      if(Logger.T)
      {
	      StringBuilder trace = new StringBuilder();
		  trace.append("A-0-CreateProcess");
		  trace.append(" session=").append(httpSession).append(":").append(ussid);
		  trace.append(" pid=").append(pid);
		  Logger.logT(trace);                
      }
      return proc.getPID();
   }

   public void      logout(String pid)
   {
      // The process is found by its pid in the VFS proc directory.
      context.killProcess((Process)context.getVFS().getProc().getFile(pid));
   }

   public ActionResult doAction(String actionName,ActionParameter param)
   {
       String moduleName = param.getModuleName();
       ActionFactory  af = context.getActionFactory(moduleName);
       if(af != null)
       {
	       // The action writes its result into this env, and the result is read back from there
	       // once doAction returns.
	       ActionEnvImpl actionEnv = new ActionEnvImpl(context,actionName,param);
	       try
	       {
                   Action action = af.createAction(actionEnv);
                   action.doAction();
                   return (ActionResult)actionEnv.getResult();

	       }
	       catch(WRException e)
	       {
                  Logger.logE(e);
                  return new ActionResultImpl(e);
	       }
	       catch(Throwable e)
	       {
                  WRException wrE = new WRException(16711681,e);
                  Logger.logE(wrE);
                  return new ActionResultImpl(wrE);
	       }
       }
       else
       {
           // A module with no action factory gives an error result that names the module.
           WRException wrE = new WRException(524309,moduleName);
           Logger.logE(wrE);
           return new ActionResultImpl(wrE); 
       }
   }
   ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
   public void close(FileService.Handle h)throws java.io.IOException
   {
       // Each file operation goes to the FileService obtained in init.
       fileService.close(h);
   }

   public boolean exists(String path)
   {
       return fileService.exists(path);
   }

   public FileService.FileStream getFileStream(FileService.Handle h)throws java.io.FileNotFoundException
   {
       return fileService.getFileStream(h);
   }

   public long getpos(FileService.Handle h)throws java.io.IOException
   {
       return fileService.getpos(h);
   }

   public long length(FileService.Handle h)throws java.io.IOException
   {
       return fileService.length(h);
   }

   public FileService.Handle open(String path,String mode)throws java.io.FileNotFoundException
   {
       return fileService.open(path,mode);
   }

   public FileService.FileStream openEx(String path,String mode)throws java.io.FileNotFoundException
   {
       return fileService.openEx(path,mode);
   }

   public byte[]  read(FileService.Handle h,int length) throws java.io.IOException
   {
     return fileService.read(h,length);
   }

   public void seek(FileService.Handle h,long pos)throws java.io.IOException
   {
       fileService.seek(h,pos);
   }

   public void write(FileService.Handle h,byte[] data)throws java.io.IOException
   {
       fileService.write(h,data);
   }
   ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
   /**
    * Get the server side real file path with passed in VFS path.
    * @param vfsPath  the VFS path, can't be null.
    * @return         the real file path name, maybe null.
    */
   public String getRealPath(String vfsPath)
   {
       Logger.logT("B-0-getRealPath vfs:"+vfsPath);
       String realPath = null;
       if(vfsPath.startsWith("/help/"))
       {
           String id = vfsPath.substring("/help/".length());
           // A single-segment id such as "/help/intro" is looked up in the hyperlink table, and
           // the result is "/help/" followed by the mapped filename, not a host path.
           if(id.indexOf('/') == -1) 
           {
               if(helpLinks != null)
               {
                 Hyperlink link = null;
                 try
                 {
                   String filename = helpLinks.getFilename(id);
                   if(filename == null)
                   {
                      // This exception is caught just below, so an unknown id only logs a warning
                      // and null is returned.
                      throw new RuntimeException("Can not find hyperlink ID:"+id);
                   }
                   realPath = "/help/"+ filename;
                 }
                 catch(Exception e)//not found
                 {
                   Logger.logW(new WRException(65538,"help resource:"+id));
                 }
               }
           }
           else 
           {
               // For a deeper path such as "/help/a/b.html", the rest is appended to helpPath with
               // "/" turned into the platform separator. The path is accepted only if it resolves
               // inside the help directory.
               String helpPath = ReportEnv.helpPath+vfsPath.substring("/help/".length()).replace("/",java.io.File.separator);
               if(isInsideDir(ReportEnv.helpPath, helpPath))
               {
                   realPath = helpPath;
               }
               else
               {
                   Logger.logW(new WRException(65538,"help resource:"+vfsPath));
               }
           }
       }
       else 
         realPath = context.getVFS().getRealPath(vfsPath);
       
       Logger.logT("A-0-getRealPath vfs:"+vfsPath+" real:"+realPath);
       return realPath;
   }

   private static boolean isInsideDir(String baseDir, String path)
   {
       try
       {
           // Both paths are made canonical, so ".." segments and links are resolved before the
           // comparison. A null or empty base means the current directory.
           String base = new File(baseDir == null || baseDir.length() == 0 ? "." : baseDir).getCanonicalPath();
           String target = new File(path).getCanonicalPath();
           // Adding the separator keeps a sibling such as "/docs2/x" from matching the base
           // "/docs". An I/O error counts as outside.
           String prefix = base.endsWith(File.separator) ? base : base + File.separator;
           return target.equals(base) || target.startsWith(prefix);
       }
       catch(IOException e)
       {
           return false;
       }
   }
}
