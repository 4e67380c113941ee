/*
 * Adapts a RemoteConfigurationAdvanced to the local ConfigurationAdvanced interface, covering
 * ports, timeouts, engine settings, permission UI flags, linked catalogs, queue prompts and
 * password rules. Except for the JSP pair, which throws, each method calls the same-named method
 * on the single remote reference kept from the constructor. Getters seed a fallback value first
 * and keep it if the call raises RemoteException, while setters and loadProperties simply forward.
 * In every forwarding method the RemoteException goes to ServiceLogger.logError and is not
 * rethrown, so callers never see a remote failure as an exception.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationAdvanced implements ConfigurationAdvanced {

    /**
     * The only state. It is assigned once in the constructor and never replaced, so every call
     * reaches the same remote object. A null argument is stored as is and would surface as a
     * NullPointerException, which the RemoteException handlers do not catch.
     */
    private RemoteConfigurationAdvanced remote;

    public JRConfigurationAdvanced(RemoteConfigurationAdvanced advanced) throws Exception {
        remote = advanced;
    }

	@Override
    public int getAdminPort() {
	    // Starts at 0, so a failed remote call yields port 0; callers cannot tell that apart from
	    // a stored 0 by the return value alone.
	    int adminPort = 0;
	    try {
	        adminPort = remote.getAdminPort();
	    } catch (RemoteException e) {
	        ServiceLogger.logError(e);
	    }
	    return adminPort;
    }

    @Override
    public boolean getConnectionKeepAlive() {
        // The boolean getters in this class all start at false, so after a RemoteException they
        // report the feature as off whatever the server holds.
        boolean b = false;
        try {
            b = remote.getConnectionKeepAlive();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return b;
    }

	@Override
	public boolean getEnablePublishTempToVersion() {
		boolean b = false;
		try {
			b = remote.getEnablePublishTempToVersion();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
	}

    @Override
    public boolean getEnableSecurityCheck() {
        boolean b = false;
        try {
            b = remote.getEnableSecurityCheck();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return b;
    }
    
    @Override
	public String getEngineDefaultLanguage() {
	    // String getters differ in their fallback. This one and getLinkedCatalog return null after
	    // a failure, while getAdvancedPasswordUserDefinedRuleClassName returns an empty string, so
	    // callers need to handle both.
	    String s = null;
	    try {
	    	s = remote.getEngineDefaultLanguage();
	    } catch (RemoteException e) {
	        ServiceLogger.logError(e);
	    }
	    return s;
	}

    @Override
    public int getEnginePriority() {
        // The integer fallback is 0. For example, if the remote call fails, the engine priority
        // read here is 0 whatever the server holds.
        int i = 0;
        try {
        	i = remote.getEnginePriority();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return i;
    }

    @Override
    public int getMaxCompletedRecordCount() {
	    int count = 0;
	    try {
	        count = remote.getMaxCompletedRecordCount();
	    } catch (RemoteException e) {
	        ServiceLogger.logError(e);
	    }
	    return count;
    }

	@Override
	public int getPermissionAlgorithmType() {
	    int type = 0;
	    try {
	        type = remote.getPermissionAlgorithmType();
	    } catch (RemoteException e) {
	        ServiceLogger.logError(e);
	    }
	    return type;
    }
	
	@Override
	public long getReportResultLife() {
	    // A long rather than an int, matching setReportResultLife(long); the fallback is 0L when
	    // the remote call fails.
	    long life = 0;
	    try {
	        life = remote.getReportResultLife();
	    } catch (RemoteException e) {
	        ServiceLogger.logError(e);
	    }
	    return life;
    }

	@Override
	public boolean getScheduleShouldRun() {
		// Returns false when the remote call fails, which reads the same as a schedule configured
		// not to run.
		boolean shouldRun = false;
		try {
			shouldRun = remote.getScheduleShouldRun();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	    return shouldRun;
    }

	@Override
    public int getTaskDurationCheckPeriod() {
	    int period = 0;
	    try {
	        period = remote.getTaskDurationCheckPeriod();
	    } catch (RemoteException e) {
	        ServiceLogger.logError(e);
	    }
	    return period;
    }

	@Override
	public int getUserSessionTimeout() {
	    // Timeout getters return 0 on failure, so a caller treating 0 as a real timeout would act
	    // on the fallback rather than on the server value.
	    int timeout = 0;
	    try {
	        timeout = remote.getUserSessionTimeout();
	    } catch (RemoteException e) {
	        ServiceLogger.logError(e);
	    }
	    return timeout;
    }

	@Override
    public int getViewReportTimeout() {
	    int timeout = 0;
	    try {
	        timeout = remote.getViewReportTimeout();
	    } catch (RemoteException e) {
	        ServiceLogger.logError(e);
	    }
	    return timeout;
    }

    @Override
    public boolean isEnableDispalyGroupPermissionUI() {
        boolean b = false;
        try {
            b = remote.isEnableDispalyGroupPermissionUI();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return b;
    }

	@Override
	public boolean isEnableDispalyRolePermissionUI() {
	    boolean b = false;
        try {
            b = remote.isEnableDispalyRolePermissionUI();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return b;
    }

    @Override
    public boolean isEnableDispalyUserPermissionUI() {
        boolean b = false;
        try {
            b = remote.isEnableDispalyUserPermissionUI();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return b;
    }

	@Override
    public boolean isEnableDynamicResource() {
        boolean b = false;
        try {
            b = remote.isEnableDynamicResource();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return b;
    }

	@Override
	public boolean isEnableMultipleLogin() {
	    boolean b = false;
	    try {
	        b = remote.isEnableMultipleLogin();
	    } catch (RemoteException e) {
	        ServiceLogger.logError(e);
	    }
	    return b;
    }

	@Override
	public boolean isEnableRoleBasedAuthorization() {
	    boolean b = false;
	    try {
	        b = remote.isEnableRoleBasedAuthorization();
	    } catch (RemoteException e) {
	        ServiceLogger.logError(e);
	    }
	    return b;
	}
	
	@Override
	public boolean isEnableTaskDuration() {
	    boolean b = false;
	    try {
	        b = remote.isEnableTaskDuration();
	    } catch (RemoteException e) {
	        ServiceLogger.logError(e);
	    }
	    return b;
    }

	@Override
	public void loadProperties() {
	    try {
	        remote.loadProperties();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

	@Override
    public void setAdminPort(int adminPort) {
	    try {
	        // As with every setter here, the value is passed through with no range check in this
	        // class, so a negative port, for example, reaches the remote unchanged.
	        remote.setAdminPort(adminPort);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void setConnectionKeepAlive(boolean b) {
        try {
            remote.setConnectionKeepAlive(b);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void setEnableDisplayGroupPermissionUI(boolean enable) {
        try {
            remote.setEnableDisplayGroupPermissionUI(enable);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }
    
    @Override
	public void setEnableDisplayRolePermissionUI(boolean enable) {
        try {
            remote.setEnableDisplayRolePermissionUI(enable);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void setEnableDisplayUserPermissionUI(boolean enable) {
        try {
            remote.setEnableDisplayUserPermissionUI(enable);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void setEnableDynamicResource(boolean enable) {
        try {
            remote.setEnableDynamicResource(enable);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

	@Override
	public void setEnableMultipleLogin(boolean enable) {
	    try {
	        remote.setEnableMultipleLogin(enable);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

	@Override
    public void setEnablePublishTempToVersion(boolean b) {
    	try {
			// A failed set is only logged, so the caller can confirm the change only by reading it
			// back with getEnablePublishTempToVersion.
			remote.setEnablePublishTempToVersion(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
    }

	@Override
    public void setEnableRoleBasedAuthorization(boolean b) {
    	try {
			remote.setEnableRoleBasedAuthorization(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
    }

	@Override
    public void setEnableSecurityCheck(boolean enable) {
    	try {
			remote.setEnableSecurityCheck(enable);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
    }

    @Override
    public void setEnableTaskDuration(boolean enable) {
        try {
            remote.setEnableTaskDuration(enable);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }
    
	@Override
	public void setEngineDefaultLanguage(String lang) {
	    try {
	        // The language string is forwarded as given, including null, with no check in this
	        // class.
	        remote.setEngineDefaultLanguage(lang);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }
	
    @Override
    public void setEnginePriority(int ePriority) {
    	try {
			remote.setEnginePriority(ePriority);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
    }

    @Override
    public void setMaxCompletedRecordCount(int count) {
	    try {
	        remote.setMaxCompletedRecordCount(count);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void setPermissionAlgorithmType(int type) {
        try {
            remote.setPermissionAlgorithmType(type);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
	public void setReportResultLife(long lifeMS) {
	    try {
	        // The long value is forwarded unchanged and is the same type that getReportResultLife
	        // returns.
	        remote.setReportResultLife(lifeMS);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
	public void setScheduleShouldRun(boolean shouldRun) {
	    try {
	        remote.setScheduleShouldRun(shouldRun);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    @Override
    public void setTaskDurationCheckPeriod(int interval) {
	    try {
	        // The parameter is named interval here, but it is the value read back by
	        // getTaskDurationCheckPeriod; it is forwarded unchanged.
	        remote.setTaskDurationCheckPeriod(interval);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

	@Override
    public void setUserSessionTimeout(int sessionTimeout) {
    	try {
			remote.setUserSessionTimeout(sessionTimeout);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
    }

    @Override
	public void setViewReportTimeout(int reportTimeout) {
	    try {
	        remote.setViewReportTimeout(reportTimeout);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
	}

	@Override
	public boolean getEnableJSP() {
		// Not forwarded to the remote. This getter always throws UnsupportedOperationException,
		// which is not caught here, so callers must handle it themselves.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setEnableJSP(boolean enable) {
		// Also always throws UnsupportedOperationException without touching the remote; unlike the
		// other setters, this failure reaches the caller.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isEnableLinkedCatalog() {
		// Linked catalog settings come as a pair: this flag and the name from getLinkedCatalog.
		// Each is fetched by its own remote call, so the two reads are not taken together.
		boolean b = false;
		try {
			b = remote.isEnableLinkedCatalog();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
	}

	@Override
	public void setEnableLinkedCatalog(boolean enable) {
		try {
			remote.setEnableLinkedCatalog(enable);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public String getLinkedCatalog() {
		// Falls back to null, not an empty string, when the remote call fails.
		String catalog = null;
		try {
			catalog = remote.getLinkedCatalog();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return catalog;
	}

	@Override
	public void setLinkedCatalog(String catalog) {
		try {
			remote.setLinkedCatalog(catalog);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

    @Override
    public boolean isPromptTaskQueueFull() {
		boolean b = false;
		try {
			b = remote.isPromptTaskQueueFull();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
    }

    @Override
    public void setPromptTaskQueueFull(boolean alert) {
		try {
			// The alert flag is forwarded as is. The task queue and action queue prompts are
			// separate settings with separate remote calls.
			remote.setPromptTaskQueueFull(alert);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
    }
    
    @Override
    public boolean isPromptActionQueueFull() {
		boolean b = false;
		try {
			b = remote.isPromptActionQueueFull();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
    }

    @Override
    public void setPromptActionQueueFull(boolean alert) {
		try {
			remote.setPromptActionQueueFull(alert);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
    }

    @Override
    public boolean isShowNameWithPostfix() {
		// There are two separate flags for showing names with a postfix: this one and the
		// ForWebViewer variant. Each is read and set by its own remote method.
		boolean b = false;
		try {
			b = remote.isShowNameWithPostfix();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
    }

    @Override
    public void setShowNameWithPostfix(boolean show) {
		try {
			remote.setShowNameWithPostfix(show);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
    }

    @Override
    public boolean isShowNameWithPostfixForWebViewer() {
		boolean b = false;
		try {
			b = remote.isShowNameWithPostfixForWebViewer();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
    }

    @Override
    public void setShowNameWithPostfixForWebViewer(boolean show) {
		try {
			remote.setShowNameWithPostfixForWebViewer(show);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
    }

	@Override
	public boolean isAdvancedPasswordEnabled() {
		// The password rule settings that follow are independent flags and values, each read or
		// written by its own remote call. This class applies no rule between them, such as
		// requiring the min-length flag before the length.
		boolean b = false;
		try {
			b = remote.isAdvancedPasswordEnabled();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
	}
	
	@Override
	public void setAdvancedPasswordEnabled(boolean b) {
		try {
			remote.setAdvancedPasswordEnabled(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public boolean isAdvancedPasswordLimitedMinLength() {
		boolean b = false;
		try {
			b = remote.isAdvancedPasswordLimitedMinLength();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
	}
	
	@Override
	public void setAdvancedPasswordLimitedMinLength(boolean b) {
		try {
			remote.setAdvancedPasswordLimitedMinLength(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public int getAdvancedPasswordMinLength() {
		// The fallback is 0, so after a RemoteException the minimum length reads as 0.
		int length = 0;
		try {
			length = remote.getAdvancedPasswordMinLength();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return length;
	}
	
	@Override
	public void setAdvancedPasswordMinLength(int minLength) {
		try {
			// The length is forwarded without a range check in this class, so 0 or a negative
			// value reaches the remote unchanged.
			remote.setAdvancedPasswordMinLength(minLength);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public boolean isAdvancedPasswordContainsUppercase() {
		boolean b = false;
		try {
			b = remote.isAdvancedPasswordContainsUppercase();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
	}
	
	@Override
	public void setAdvancedPasswordContainsUppercase(boolean b) {
		try {
			remote.setAdvancedPasswordContainsUppercase(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public boolean isAdvancedPasswordContainsLowercase() {
		boolean b = false;
		try {
			b = remote.isAdvancedPasswordContainsLowercase();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
	}
	
	@Override
	public void setAdvancedPasswordContainsLowercase(boolean b) {
		try {
			remote.setAdvancedPasswordContainsLowercase(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public boolean isAdvancedPasswordContainsNumber() {
		boolean b = false;
		try {
			b = remote.isAdvancedPasswordContainsNumber();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
	}
	
	@Override
	public void setAdvancedPasswordContainsNumber(boolean b) {
		try {
			remote.setAdvancedPasswordContainsNumber(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public boolean isAdvancedPasswordContainsSymbols() {
		boolean b = false;
		try {
			b = remote.isAdvancedPasswordContainsSymbols();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
	}
	
	@Override
	public void setAdvancedPasswordContainsSymbols(boolean b) {
		try {
			remote.setAdvancedPasswordContainsSymbols(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public boolean isAdvancedPasswordUserDefinedRule() {
		boolean b = false;
		try {
			b = remote.isAdvancedPasswordUserDefinedRule();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return b;
	}
	
	@Override
	public void setAdvancedPasswordUserDefinedRule(boolean b) {
		try {
			remote.setAdvancedPasswordUserDefinedRule(b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public String getAdvancedPasswordUserDefinedRuleClassName() {
		// The fallback here is an empty string rather than null, so after a RemoteException
		// callers receive "" instead.
		String canonicalClsName = "";
		try {
			canonicalClsName = remote.getAdvancedPasswordUserDefinedRuleClassName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return canonicalClsName;
	}
	
	@Override
	public void setAdvancedPasswordUserDefinedRuleClassName(String className) {
		try {
			// The class name is forwarded as a plain string; this class neither loads nor checks
			// it.
			remote.setAdvancedPasswordUserDefinedRuleClassName(className);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
