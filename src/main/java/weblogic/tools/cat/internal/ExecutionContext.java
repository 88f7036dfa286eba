/*
 * Carries the XML DocumentBuilder shared by report objects; DefaultConflictReport uses it to
 * create the document built in resolveConflicts.
 */
package weblogic.tools.cat.internal;

import javax.xml.parsers.DocumentBuilder;

public class ExecutionContext 
{
  private final DocumentBuilder documentBuilder;
  
  public ExecutionContext(DocumentBuilder documentBuilder){
    this.documentBuilder = documentBuilder;
  }

  public DocumentBuilder getDocumentBuilder()
  {
    return documentBuilder;
  }
}
