package app.core;

import java.io.Serializable;

public abstract class ApiResponse implements Serializable {
  String status;

  public ApiResponse() {
  }

  abstract public void parse(String jsonStrClass) throws Exception;

  public boolean isOk() {
    // Success only when status is "ok" in any case; a null status is not ok.
    return status != null && status.toLowerCase().equals("ok");
  }
}
