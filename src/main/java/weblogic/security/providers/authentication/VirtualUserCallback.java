/*
 * Acts as a JAAS Callback that carries a SubjectComponentData and a flag for whether a virtual
 * user is allowed, both read and written through plain getters and setters.
 */
package weblogic.security.providers.authentication;

import javax.security.auth.callback.Callback;

final class VirtualUserCallback
  implements Callback
{
  private SubjectComponentData subjectComponentData;
  private boolean allowVirtualUser;
  
  public SubjectComponentData getSubjectComponentData()
  {
    return this.subjectComponentData;
  }
  
  public void setSubjectComponentData(SubjectComponentData subjectComponentData)
  {
    this.subjectComponentData = subjectComponentData;
  }
  
  public boolean isAllowVirtualUser()
  {
    return this.allowVirtualUser;
  }
  
  public void setAllowVirtualUser(boolean allowVirtualUser)
  {
    this.allowVirtualUser = allowVirtualUser;
  }
}
