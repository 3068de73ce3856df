/*
 * Identifies one entity record by its id, number, entity name, title and an isRef flag. A symbol
 * can be built from its parts or parsed from JSON. toJson writes the same five keys that the JSON
 * constructor reads back.
 */
package kd.bos.isc.service.dts.bean;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.misc.Json;

public class IscDtsSymbol {

    public static final String SPLIT_TAG="@ISC@";
    private Object id;

    private String number;

    private String entityName;

    private String entityTitle;

    private boolean isRef;

    public IscDtsSymbol(String json){
        // The text must decode to a JSON object. If a key is absent, get returns null, and that
        // null is what gets converted.
        Map<String,Object> prefixMap= (Map<String, Object>) Json.toObject(json);
        this.entityName=D.s(prefixMap.get("entityName"));
        this.entityTitle=D.s(prefixMap.get("entityTitle"));
        // id is stored exactly as decoded, so its runtime type is whatever the JSON parser
        // produced.
        this.id=prefixMap.get("id");
        this.number=D.s(prefixMap.get("number"));
        this.isRef=D.x(prefixMap.get("isRef"));
    }

    public IscDtsSymbol(Object id, String number, String entityName, String entityTitle, boolean isRef) {
        this.entityName=entityName;
        this.entityTitle=entityTitle;
        this.id=id;
        this.number=number;
        this.isRef=isRef;
    }

    public String toJson(){
        // A LinkedHashMap hands the keys to the serializer in this fixed insertion order.
        Map<String,Object> prefixMap=new LinkedHashMap<>();
        prefixMap.put("entityName", entityName);
        prefixMap.put("entityTitle",entityTitle);
        prefixMap.put("id", id);
        prefixMap.put("number",number);
        prefixMap.put("isRef",isRef);
        return Json.toString(prefixMap);
    }

    public Object getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getEntityTitle() {
        return entityTitle;
    }

    public boolean isRef() {
        return isRef;
    }
}
