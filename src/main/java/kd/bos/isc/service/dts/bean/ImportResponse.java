/*
 * Holds the outcome of importing one entity: a status plus the entity's name, title, number and
 * id, copied from an IscDtsSymbol at construction. The constructor that takes a throwable sets the
 * status to FAILED and also keeps the error and a message built from it. Status, message and error
 * can be changed later through setters, but the entity fields cannot.
 */
package kd.bos.isc.service.dts.bean;

import kd.bos.isc.util.misc.StringUtil;

/**
 * 导入响应
 */
public class ImportResponse {

    private ImportStatus status;

    private String message;

    private Throwable err;

    private String entityName;

    private String entityTitle;

    private String number;

    private Object id;

    public ImportResponse(IscDtsSymbol iscDtsSymbol) {
        this(ImportStatus.SUCCESS,iscDtsSymbol);
    }

    public ImportResponse(Throwable err,IscDtsSymbol iscDtsSymbol) {
        this(ImportStatus.FAILED,iscDtsSymbol);
        // The delegated constructor has already run by this point, so the status is FAILED. The
        // other constructors leave message and err null.
        this.message= StringUtil.getCascadeMessage(err);
        this.err=err;
    }

    public ImportResponse(ImportStatus status,IscDtsSymbol iscDtsSymbol) {
        this.status=status;
        // iscDtsSymbol is dereferenced here, so it must not be null.
        this.entityName=iscDtsSymbol.getEntityName();
        this.entityTitle=iscDtsSymbol.getEntityTitle();
        this.id=iscDtsSymbol.getId();
        this.number=iscDtsSymbol.getNumber();

    }

    public String getEntityName() {
        return entityName;
    }

    public String getEntityTitle() {
        return entityTitle;
    }

    public Object getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public ImportStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getErr() {
        return err;
    }

    public void setStatus(ImportStatus status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErr(Throwable err) {
        this.err = err;
    }
}
