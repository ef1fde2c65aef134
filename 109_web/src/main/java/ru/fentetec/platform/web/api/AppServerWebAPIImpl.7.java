package ru.fentetec.platform.web.api;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.Certificate;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.ServerDeleteFileException;
import ru.fentetec.platform.web.api.protocol.edoc.EdocAttributesGetCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocAttributesGetResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocAvestSupportCheckCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocAvestSupportCheckResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocCertificatesGetCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocCertificatesGetResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocEnabledCheckCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocEnabledCheckResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocErrorLogCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocPKISupportCheckCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocPKISupportCheckResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocSignatureAddCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocUserGetCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocUserGetResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocVersionCheckCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocVersionCheckResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerDirectoriesListGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerDirectoriesListGetResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerDirectoryCreateCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDeleteCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileUploadCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileUploadStreamCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesCheckCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesCheckResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesListGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesListGetResult;
import ru.fentetec.platform.web.api.protocol.fio.StreamDataResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserAddCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserAddResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserDeleteCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserMemberAddCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserUpdateCommand;
import ru.fentetec.platform.web.api.protocol.misc.DSEExchange;
import ru.fentetec.platform.web.api.protocol.misc.DSEResponse;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetCommand;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetResult;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetStreamCommand;
import ru.fentetec.platform.web.sde.StreamDataExchangeServlet;
import ru.fentetec.platform.web.util.Base64;
import ru.fentetec.platform.web.util.BusinessAPI;

@SuppressWarnings("unchecked")
public class AppServerWebAPIImpl extends AbstractWebApi{
	private static final ILogger LOG = Logger.getLogger(AppServerWebAPIImpl.class);
	
    @Override
    public EdocUserGetResult handle(EdocUserGetCommand request) throws ApplicationException, SQLException {
   		checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);

        User user = UserDataAccess.getInstance().getEdocUser(request.getKeyID());

        EdocUserGetResult result = new EdocUserGetResult();
    	
        if(user != null) {
        	result.setShortName(user.getUserName());
        }

        return result;
    }
    

    @Override
    public EdocAttributesGetResult handle(EdocAttributesGetCommand request) throws ApplicationException, SQLException {
   		checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);

        EdocAttributesGetResult result=new EdocAttributesGetResult();
        String attr=BusinessAPI.get().nav_get_attrs(request.getEdocClassId());
        result.setValue(attr);

        return result;
    }
    
    @Override
    public DoneResult handle(EdocErrorLogCommand request) throws ApplicationException, SQLException {
   		checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);
        Integer savePoint=null;
        if(SessionContext.get().hasLongTransaction()) { 
        	savePoint=TransactionManager.get().savePointSet();
        }

        boolean ignoryFinallyException =true;
        try {
        	BusinessAPI.get().nav_log_edoc(request.getEdocObjectId(),request.getClassId(), request.getEdocClassId(), request.getErrorReason(), request.getProperties());
        	if(request.isCommitRequested())
        		if(!SessionContext.get().hasLongTransaction())
        			BusinessAPI.get().cache_mgr_cache_commit(false, true);
        	savePoint=null;
        	ignoryFinallyException=false;
        } catch(CoreRuntimeException ex) { 
        	throw ex;
        } catch(Exception ex) {
        	throw new ApplicationException("EdocErrorLog failed",ex);
        }finally {
	        try {
	        	if(savePoint!=null)TransactionManager.get().savePointRollback(savePoint);
	        } catch (Exception e) {
	        	if(!ignoryFinallyException) throw new ApplicationException(e.getMessage(),e);
	        	LOG.error(e);
	        }
        }
        return new DoneResult();
    }


    @Override
    public DoneResult handle(EdocSignatureAddCommand request) throws ApplicationException, SQLException {
   		checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);

        if(request.isCommitSign()) { 
        	BusinessAPI.get().edoc_mgr_add_sign(request.getEdocClassId(), request.getEdocObjectId(), request.getEdocStateId(), request.getEdocData(), request.getSign(), true);
        }
        else {
        	Integer savePoint=null;
        	if(SessionContext.get().hasLongTransaction()) { 
        		savePoint=TransactionManager.get().savePointSet();
        	}
        	boolean ignoryFinallyException =true;
        	try {
	        	BusinessAPI.get().edoc_mgr_add_sign(request.getEdocClassId(), request.getEdocObjectId(), request.getEdocStateId(), request.getEdocData(), request.getSign(), false);
	        	savePoint=null;
	        	ignoryFinallyException=false;
	        }catch(CoreRuntimeException ex) { 
	        	throw ex;
	        } catch(Exception ex) {
	        	throw new ApplicationException("EdocSignatureAdd failed",ex);
	        }finally {
	        	try {
	        		if(savePoint!=null)TransactionManager.get().savePointRollback(savePoint);
	        	} catch (Exception e) {
	        		if(!ignoryFinallyException) throw new ApplicationException(e.getMessage(),e);
	        		LOG.error(e);
	        	}
	        }
        }
        return new DoneResult();
    }
    

    @Override
    public EdocCertificatesGetResult handle(EdocCertificatesGetCommand request) throws ApplicationException, SQLException {
    	checkSession(request);
   		canHandleCommand(false, request.getSessionId());
   		if(proxy()) return getProxyImpl().handle(request);

        List<Certificate> certs = BusinessAPI.get().nav_getEdocCertificates();

        EdocCertificatesGetResult result=new EdocCertificatesGetResult();

        for(Certificate cert:certs) result.addSetting(Base64.encode(cert.getId().getBytes()),cert.getSubject(),cert.getIssuer());

        return result;  
    }


    @Override
	public EdocPKISupportCheckResult handle(EdocPKISupportCheckCommand request) throws ApplicationException, SQLException {
    	checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);

        EdocPKISupportCheckResult result=new EdocPKISupportCheckResult();                
        result.setValue(BusinessAPI.get().nav_pki_supported());
        return result;	
	}


	@Override
	public EdocEnabledCheckResult handle(EdocEnabledCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
   		canHandleCommand(false, request.getSessionId());
   		if(proxy()) return getProxyImpl().handle(request);

   		EdocEnabledCheckResult result=new  EdocEnabledCheckResult();
   		result.setValue(BusinessAPI.get().edoc_mgr_is_enabled());  
   		return result;
	}


	@Override
    public EdocVersionCheckResult handle(EdocVersionCheckCommand request) throws ApplicationException, SQLException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        if(proxy()) return getProxyImpl().handle(request);
 
        EdocVersionCheckResult result=new EdocVersionCheckResult();
        String res=BusinessAPI.get().edoc_mgr_get_version();
        result.setValue(res);
        return result;
    }


	@Override
	public EdocAvestSupportCheckResult handle(EdocAvestSupportCheckCommand request) throws ApplicationException, SQLException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);
 
        EdocAvestSupportCheckResult result=new EdocAvestSupportCheckResult();
        result.setValue(BusinessAPI.get().nav_avest_supported());
        return result;
	}


	@Override
    public ServerDirectoriesListGetResult handle(ServerDirectoriesListGetCommand request) throws ApplicationException, SQLException {
        checkSession(request,true);
   		canHandleCommand(false, request.getSessionId());
        if(!SessionContext.get().isMonitorSession()) if(proxy()) return getProxyImpl().handle(request);
        
        String lst = BusinessAPI.get().utl_file_file_list(request.getDirectoryName(),2);
        
        ServerDirectoriesListGetResult result=new ServerDirectoriesListGetResult();
    	result.setDirectoriesList(lst);
    	
        return result;
    }

	
	@Override
    public DoneResult handle(ServerDirectoryCreateCommand request) throws ApplicationException, SQLException {
        checkSession(request,true);
   		canHandleCommand(false, request.getSessionId());
        // всегда локально
    	BigDecimal RET = BusinessAPI.get().utl_file_mkdir(request.getDirectoryName());
        if ((RET!=null) && (RET.intValue()<0)) throw new ApplicationException(BusinessAPI.get().utl_file_error_message(RET));
        else return new DoneResult(); 
    }
	

	@Override
    public FileOnReportPathGetResult handle(FileOnReportPathGetCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        // всегда локально
		return new FileOnReportPathGetResult(request.getRemotePath(), request.getMD5Hash());
	}


    
    @Override
    public StreamDataResult handle(FileOnReportPathGetStreamCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        // всегда локально
        
		FileOnReportPathGetResult file_result = new FileOnReportPathGetResult(request.getRemotePath(), request.getMD5Hash());
	    StreamDataResult result = new StreamDataResult();
    	if(!file_result.isequalMD5()){
	        HashMap<String, String> parameters = new HashMap<String, String>();
	        parameters.put("StreamType", "file_report_path");
	        parameters.put("FileName", file_result.getFileName());
			
		    result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));
    	}
        return result;
     }


    @Override
	public DSEResponse handle(DSEExchange request) throws ApplicationException {
		checkSession(request);
		canHandleCommand(false, request.getSessionId());
		checkRequest(request);
			return new DSEResponse();
	}


	@Override
    public ServerFilesListGetResult handle(ServerFilesListGetCommand request) throws ApplicationException, SQLException {
        checkSession(request,true);
   		canHandleCommand(false, request.getSessionId());
        if(!SessionContext.get().isMonitorSession()) if(proxy()) return getProxyImpl().handle(request);
        String lst;
        if ((request.getMask()!=null) && (!request.getMask().isEmpty())) {
           String str_mask = GlobalSettings.get().getContainerSetting("stdio.def_slash");
           String dirname=request.getDirectoryName();
           String def_mask = str_mask+str_mask+str_mask;
           if ((dirname==null) || dirname.isEmpty()) dirname=".";
           lst = BusinessAPI.get().utl_file_file_list(dirname+def_mask+request.getMask(),4);
        } 
        else lst = BusinessAPI.get().utl_file_file_list(request.getDirectoryName(),4);
        ServerFilesListGetResult result=new ServerFilesListGetResult();
    	result.setFilesList(lst);
    	
        return result;
    }
    
    
    @Override
    public ServerFilesCheckResult handle(ServerFilesCheckCommand request) throws ApplicationException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        String err = "Текущее состояние пакетов было сброшено.";
        MethodStack stack = MethodStack.get();
        if(stack.isEmpty()) throw new ApplicationException(err);
        if(proxy(stack)) return getProxyImpl().handle(request);
        return request.process(stack);
    }

		    
    @Override
    public DoneResult handle(ServerFileDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request,true);
   		canHandleCommand(false, request.getSessionId());
        if(!SessionContext.get().isMonitorSession()) if(proxy()) return getProxyImpl().handle(request);
        try {
        	BusinessAPI.get().utl_file_delete_file(request.getFileName());
        } catch (Exception ae) {
        	throw new ServerDeleteFileException(ae);
        }
        
        return new DoneResult();
    }
    

    @Override
    public DoneResult handle(ServerFileUploadCommand request) throws ApplicationException, SQLException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);

        BigDecimal hfile = BusinessAPI.get().utl_file_f_open(request.getFileName(), "w");
        if((hfile!=null) && (hfile.intValue()<0)) {
        	String err=BusinessAPI.get().utl_file_error_message(hfile);
        	BusinessAPI.get().utl_file_f_close(hfile);
        	throw new ApplicationException(err);
        }
        byte[] arr = Base64.decode(request.getFileContent());
        BigDecimal rsize = BusinessAPI.get().utl_file_f_write(hfile, arr, null);
        if((rsize!=null) && (rsize.intValue()<0)) {
        	String err = BusinessAPI.get().utl_file_error_message(rsize);
        	BusinessAPI.get().utl_file_f_close(hfile);
        	throw new ApplicationException(err);
        }
        BigDecimal res = BusinessAPI.get().utl_file_f_close(hfile);
        if(res!=null && res.intValue()<0) throw new ApplicationException(BusinessAPI.get().utl_file_error_message(res));
        
        return new DoneResult();
    }

  
    
    @Override
    public ServerFileDownloadResult handle(ServerFileDownloadCommand request) throws ApplicationException, SQLException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);

        BigDecimal hfile = BusinessAPI.get().utl_file_f_open(request.getFileName(),"r");
        if((hfile!=null) && (hfile.intValue()<0)) {
        	String err=BusinessAPI.get().utl_file_error_message(hfile);
        	BusinessAPI.get().utl_file_f_close(hfile);
        	throw new ApplicationException(err);
        }
        
        ServerFileDownloadResult result=new ServerFileDownloadResult();

        IBusinessAPI.Container<byte[]> rbuff = new IBusinessAPI.Container<byte[]>();
        BigDecimal rsize = BusinessAPI.get().utl_file_f_read(hfile,rbuff,null);
        if (rsize!=null && rsize.intValue()<0) {
	       	String err=BusinessAPI.get().utl_file_error_message(rsize);
	       	BusinessAPI.get().utl_file_f_close(hfile);
	       	throw new ApplicationException(err);
        }
        BigDecimal res = BusinessAPI.get().utl_file_f_close(hfile);
        if(res!=null && res.intValue()<0) throw new ApplicationException(BusinessAPI.get().utl_file_error_message(res));
        
        if(rbuff.getValue()!=null) result.setContent(Base64.encode((byte[])rbuff.getValue()));
    	
        return result;
    }



    @Override
    public StreamDataResult handle(ServerFileDownloadStreamCommand request) throws ApplicationException, SQLException {
        checkSession(request,true);
   		canHandleCommand(false, request.getSessionId());
		SessionContext context = SessionContext.get();
        if(!context.isMonitorSession()) if(proxy()) return getProxyImpl().handle(request);
		

		String fname = request.getFileName();
		BigDecimal hfile = BusinessAPI.get().utl_file_f_open(fname,"r");
        if((hfile!=null) && (hfile.intValue()<0)) {
        	String err=BusinessAPI.get().utl_file_error_message(hfile);	      
        	throw new ApplicationException(err);
        }
        BusinessAPI.get().utl_file_f_close(hfile);
        
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("StreamType", "file_fio");
        parameters.put("FileName", fname);
        parameters.put("Offset", request.getOffset());
        parameters.put("proxy",Boolean.FALSE.toString());

        StreamDataResult result = new StreamDataResult();
	    result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));
		return result;
    }
    
    
    @Override
	public StreamDataResult handle(ServerFileUploadStreamCommand request) throws ApplicationException, SQLException {
        checkSession(request,true);
   		canHandleCommand(false, request.getSessionId());
        
		SessionContext context = SessionContext.get();
        if(!context.isMonitorSession()) if(proxy()) return getProxyImpl().handle(request);
		
		String fname = request.getFileName();
		String append_str=request.getAppend();
		if(append_str==null) append_str=Boolean.FALSE.toString();
		Boolean a = new Boolean(Boolean.TRUE.toString().equals(append_str));
		
		BigDecimal hfile = BusinessAPI.get().utl_file_f_open(fname,(a.booleanValue())?"a":"w");
        if((hfile!=null) && (hfile.intValue()<0)) {
          	String err=BusinessAPI.get().utl_file_error_message(hfile);
           	throw new ApplicationException(err);
        }
        BusinessAPI.get().utl_file_f_close(hfile);
        
        HashMap<String, String> parameters = new HashMap<String, String>();
        
        parameters.put("FileName", fname);
        parameters.put("Append", a.toString());
        parameters.put("proxy",Boolean.FALSE.toString());

        StreamDataResult result = new StreamDataResult();
	    result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));
        
		return result;
	}


	@Override
    public ClassMethodsGroupUserAddResult handle(ClassMethodsGroupUserAddCommand request) throws ApplicationException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        String res = BusinessAPI.get().method_group_add_group(request.getName(), request.getClassID());
        
        ClassMethodsGroupUserAddResult result=new ClassMethodsGroupUserAddResult();
        result.setID(res);
        OperationContext.get().commitTransaction();
        return result;

    }

	@Override
    public DoneResult handle(ClassMethodsGroupUserDeleteCommand request) throws ApplicationException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        BusinessAPI.get().method_group_remove_group(request.getID());
        OperationContext.get().commitTransaction();
        return new DoneResult();
    }

	@Override
    public DoneResult handle(ClassMethodsGroupUserUpdateCommand request) throws ApplicationException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        BusinessAPI.get().method_group_rename_group(request.getID(), request.getName());
        OperationContext.get().commitTransaction();
        return new DoneResult();
    }

	@Override
    public DoneResult handle(ClassMethodsGroupUserMemberAddCommand request) throws ApplicationException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        BusinessAPI.get().method_group_add_method(request.getMethodID(), request.getGroupID());
    	OperationContext.get().commitTransaction();
        return new DoneResult();
    }
}
