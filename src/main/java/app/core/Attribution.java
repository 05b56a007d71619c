/*
 * Reads the "name" entry of a parsed map into a text field, leaving it null when absent and only
 * printing any parse error.
 */
package app.core;

import java.util.Map;

public class Attribution extends BaseModel {
    private String name;

    public Attribution(Map<String, Object> obj) {
        super(obj);
    }

    @Override
    public void parseFields(Map<String, Object> obj){

      try {

      final Object name = obj.get("name");
      this.name = name != null ? String.valueOf(name) : null;

      } catch(Exception e)  {ConsoleLogger.print(" Attribution :" + e.getMessage());}
    }


}
