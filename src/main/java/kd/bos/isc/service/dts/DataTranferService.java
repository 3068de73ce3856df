/*
 * A thin entry point that shares one configuration between export and import and builds a fresh
 * OutputService or ImportService for every call. Export writes objects and their dependencies to
 * the writer as lines, and import reads those lines back. The one-argument import passes an empty
 * map as the extra info that handlers receive in save.
 */
package kd.bos.isc.service.dts;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.isc.service.dts.bean.ImportResponse;

public class DataTranferService {
	private DataTranferServiceConfig cfg;

	public DataTranferService(DataTranferServiceConfig cfg) {
		this.cfg = cfg;
	}

	public void doExport(List<DynamicObject> objects, Writer writer) throws IOException {
		new OutputService(cfg).doExport(objects, writer);
	}

	public List<ImportResponse> doImport(Reader reader) throws IOException {
		return doImport(reader, Collections.emptyMap());
	}

	public List<ImportResponse> doImport(Reader reader, Map<String, Object> externInfo) throws IOException {
		return new ImportService(cfg).doImport(reader, externInfo);
	}

}
