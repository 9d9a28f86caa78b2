/*
 * Holds named data models in insertion order and also allows lookup by name. The map serves name
 * lookups, and the two lists run in parallel, so position i of names belongs to position i of
 * models; adding and removing keep all three in step. Serialization writes a version marker, the
 * count and then name and model pairs in list order, and reading rebuilds through addDataModel.
 */
package com.daltevex.database;

import com.daltevex.data.DataModel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of the {@link DatabaseModel} interface.
 */
public class SimpleDatabaseModel extends AbstractDatabaseModel implements Externalizable {

    /**
     * Only consulted by default serialization; the Externalizable methods below define the actual
     * stream layout.
     */
    static final long serialVersionUID = 4863824556529176169L;

    // Contains references to the data models keyed by their names.
    private Map<Object,DataModel> modelsByName = new HashMap<Object,DataModel>();
    // Contains the data models as a list.
    private List<DataModel> models = new ArrayList<DataModel>();
    // Contains a list of all data model names.
    private List<Object> names = new ArrayList<Object>();

    public DataModel getDataModel(Object name) {
        return modelsByName.get(name);
    }

    public DataModel getDataModel(int index) {
        return models.get(index);
    }

    public Object getDataModelName(int index) {
        return names.get(index);
    }

    public int getDataModelCount() {
        return models.size();
    }

    public void addDataModel(Object name, DataModel dataModel) {
        // Ensure that a data model with that name does not exist already.
        removeDataModel(name);
        // Any earlier entry under the name has already been removed, so adding a null model acts
        // as a removal and leaves the name absent.
        if (dataModel != null) {
            modelsByName.put(name, dataModel);
            models.add(dataModel);
            this.names.add(name);
        }
    }

    /**
     * An unknown name is ignored, which lets addDataModel call this unconditionally.
     */
    public void removeDataModel(Object name) {
        if (modelsByName.containsKey(name)) {
            final DataModel dataModel = modelsByName.get(name);
            models.remove(dataModel);
            names.remove(name);
            modelsByName.remove(name);
        }
    }

    /**
     * The leading 10000 is the version that readExternal compares against before reading anything
     * else.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(10000);
        out.writeInt(models.size());
        for (int i = 0; i < models.size(); i++) {
            out.writeObject(names.get(i));
            out.writeObject(models.get(i));
        }
    }

    /**
     * For any version other than 10000 only that int is consumed and the existing collections stay
     * as they were.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        if (version == 10000) {
            int size = in.readInt();
            // Fresh collections are created before addDataModel runs, so contents from before the
            // read do not survive alongside the stream's entries.
            modelsByName = new HashMap<Object, DataModel>(size);
            names = new ArrayList<Object>(size);
            models = new ArrayList<DataModel>(size);
            for (int i = 0; i < size; i++) {
                addDataModel(in.readObject(), (DataModel) in.readObject());
            }
        }
    }
}
