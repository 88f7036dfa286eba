package weblogic.security.providers.xacml;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.AnyURIAttribute;
import com.bea.common.security.xacml.attr.AnyURIAttributeBag;
import com.bea.common.security.xacml.attr.Bag;
import com.bea.common.security.xacml.attr.StringAttribute;
import com.bea.common.security.xacml.attr.StringAttributeBag;
import com.bea.security.providers.xacml.SubjectConverter;
import com.bea.security.xacml.AttributeEvaluator;
import com.bea.security.xacml.IndeterminateEvaluationException;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

import weblogic.security.principal.IDCSAppRole;
import weblogic.security.principal.IDCSScope;
import weblogic.security.principal.IdentityDomainPrincipal;
import weblogic.security.principal.WLSPrincipal;
import weblogic.security.spi.WLSGroup;
import weblogic.security.spi.WLSUser;

/**
 * Builds per-subject converters for XACML evaluation. Each converter reads the principals of the
 * subject it was given and derives user, group, identity-domain and IDCS app role attributes from
 * them.
 */
public class SubjectConverterFactory implements
		com.bea.security.providers.xacml.SubjectConverterFactory {

	/**
	 * Implementation of the principals we support.
	 */
	public SubjectConverter getConverter(final Subject subject) {	      
		// The four bags are filled lazily on first use and kept for the life of this converter, so
		// principals added to the subject afterwards are not reflected.
		return new SubjectConverter() {
		private StringAttributeBag userBag;
		private StringAttributeBag groupBag;
		private AnyURIAttributeBag iddNameBag;
		private AnyURIAttributeBag idcsAppRoleBag;

		/**
		 * Are all of the principals to this subject anonymous? This 
		 * will be true if the subject has no principals.
		 */
		public boolean isUserAnonymous() {
			Iterator p = subject.getPrincipals().iterator();
			// A subject with any principal at all counts as not anonymous, even if none of them is
			// a user.
			return   ((p == null) || (!p.hasNext()));
		}
		
	    /**
	     * Is the user the same as the specified userId
	     */
		public boolean isUser(StringAttribute userId) {			
			return getUserNameAttributes().contains(userId);
		}

		public boolean isMemberOf(StringAttribute groupId) {				
			return getGroupAttributes().contains(groupId);
		}


		
		/**
		 * Does the subject is corresponding to the specified user or group identified by the
		 * specified iddname?
		 * @param iddName
		 * @return true if the subject is corresponding to the specified iddName
		 * 
		 * @throws IndeterminateEvaluationException
		 */
		public boolean isIddName(AnyURIAttribute iddName)
				throws IndeterminateEvaluationException {
			return getIddNameAttributes().contains(iddName);
		}
		// Every principal that is not a WLSGroup counts as a user name, so scopes, app roles and
		// other principal types also land in this bag.
		public Bag<StringAttribute> getUserNameAttributes() {
			if (userBag == null) {
				userBag = new StringAttributeBag();
				Iterator p = subject.getPrincipals().iterator();
				if (p != null) {
					while (p.hasNext()){
						Principal princ = (Principal) p.next();
						// Skip over any groups
						if (!(princ instanceof WLSGroup))
							userBag.add(new com.bea.common.security.xacml.attr.StringAttribute(princ.getName()));
					}
				} 
			}	
			return userBag;
		}

		public Bag<StringAttribute> getGroupAttributes() {
			if (groupBag == null) {
				groupBag = new StringAttributeBag();
				// Every subject, anonymous or not, is a member of "everyone".
				groupBag.add(EVERYONE);	 		
				Iterator p = subject.getPrincipals().iterator();
				if (p != null) {
					// If the iterator has a next then add that authenticated was
					// set
					if (p.hasNext()) {
						// Having at least one principal of any type is enough to be treated as an
						// authenticated member of "users". The check comes before the loop because
						// the loop consumes the same iterator.
						groupBag.add(USERS);
					}

					// Now pick out the valid groups.
					while (p.hasNext()) {
						Principal princ = (Principal) p.next();
						if (princ instanceof WLSGroup) {
							groupBag.add(new com.bea.common.security.xacml.attr.StringAttribute(princ.getName()));
						}
					}
				} 
			}	
			return groupBag;
		}  		

		
		/**
		 * Get the iddnames  that matched one of the WLSPrincipal objects in the subject.
		 * @return A set of names of the form:
		 *     iddname://idd.<identityDomain> || 
		 *     iddname://idd.<identityDomain>/user/<user> ||
		 *     iddname://idd.<identityDomain>/group/<group> ||
		 *     iddname://idd.<identityDomain>/scope/<scope> ||
		 *           Note1: ---------------^^  The suffix is "_" instead of "." if the system property value 
		 *                                     value "weblogic.security.xacml.PrevIDDNamePrefix" is set to true
		 * @throws IndeterminateEvaluationException
		 */

		public Bag<AnyURIAttribute> getIddNameAttributes() throws IndeterminateEvaluationException {
			if (iddNameBag == null) {
				iddNameBag = new AnyURIAttributeBag();
				Iterator p = subject.getPrincipals().iterator();
				if (p != null) {
					while (p.hasNext()) {
						Principal princ = (Principal) p.next();
						// Include only WLSPrincipal which has idd
						if (princ instanceof WLSPrincipal) {
							// This cast assumes every WLSPrincipal is also an
							// IdentityDomainPrincipal; any other kind would raise
							// ClassCastException here.
							String identityDomain = ((IdentityDomainPrincipal) princ).getIdentityDomain();
							try {
								String iddname;
								// Now build up the iddname string.
								if (identityDomain != null)
									iddname = IDDNAME_PREFIX + 
											URLEncoder.encode(identityDomain, "UTF-8");
								else
									iddname = IDDNAME_PREFIX;
								// A null identity domain leaves only the bare prefix, so the user,
								// group or scope segment follows it directly.
								if (princ instanceof WLSUser) {
									iddname = iddname + "/user/" +  
											URLEncoder.encode(princ.getName(), "UTF-8");
								} else if (princ instanceof WLSGroup) {
									iddname = iddname +  "/group/" + 
											URLEncoder.encode(princ.getName(), "UTF-8");
								} else if (princ instanceof IDCSScope) {
									iddname = iddname +  "/scope/" + 
											URLEncoder.encode(princ.getName(), "UTF-8");
								} 
								// other principal types contribute only the identity domain name.
								
								iddNameBag.add(new AnyURIAttribute(new URI(iddname)));
							} catch (UnsupportedEncodingException uee) {
								// Encoding or URI failures are reported as indeterminate rather
								// than as a non-match. The bag stays partly filled and non-null,
								// so later calls return it without rebuilding it.
								throw new IndeterminateEvaluationException(uee);
							} catch (URISyntaxException use) {
								throw new IndeterminateEvaluationException(use);
							}
						}
					}
				}
			}
			return iddNameBag;
		}
		/**
		 * Does the subject is corresponding to the specified IDCS app role uri.
		 * @param appRole
		 * @return true if the subject is corresponding to the specified appRole
		 * 
		 * @throws IndeterminateEvaluationException
		 */
		public boolean isIDCSAppRole(AnyURIAttribute appRole)
				throws IndeterminateEvaluationException {
			return getIDCSAppRoleAttributes().contains(appRole);
		}		
		/**
		 * Get the IDCS app roles that matched one of the IDCSAppRole objects in the subject.
		 * @return A set of names of the form:
		 *     idcsrole://<roleName>/app/<appName>.
		 * @throws IndeterminateEvaluationException
		 */

		public Bag<AnyURIAttribute> getIDCSAppRoleAttributes() throws IndeterminateEvaluationException {
			try {
				if (idcsAppRoleBag == null) {
					idcsAppRoleBag = new AnyURIAttributeBag();
					Iterator it = subject.getPrincipals().iterator();
					if (it != null) {
						while (it.hasNext()) {
							Principal p = (Principal) it.next();
							// Include only IDCSAppRole which has application name						
							if (p instanceof IDCSAppRole) {
								IDCSAppRole appRole = (IDCSAppRole)p;
								String appRoleURI = IDCS_APPROLE_PREFIX;
								appRoleURI += URLEncoder.encode(appRole.getName(), "UTF-8") +
										"/app/" +
										URLEncoder.encode(appRole.getAppName(), "UTF-8");
								idcsAppRoleBag.add(new AnyURIAttribute(new URI(appRoleURI)));
							}
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				throw new IndeterminateEvaluationException(e);
			} catch (URISyntaxException use) {
				throw new IndeterminateEvaluationException(use);
			}
			return idcsAppRoleBag;
		}		
		
		public AttributeEvaluator getEvaluator(URI type,
	            URI id, String issuer, URI category) {
			// No custom attribute evaluator is provided, so callers have to handle null.
			return null;
		}
	};
}

	private static final com.bea.common.security.xacml.attr.StringAttribute EVERYONE = 
		new com.bea.common.security.xacml.attr.StringAttribute("everyone");
	private static final com.bea.common.security.xacml.attr.StringAttribute USERS = 
		new com.bea.common.security.xacml.attr.StringAttribute("users");
	/**
	 * The prefix is read once when the class loads. It is not final so that evaluateIddNamePrefix
	 * can pick up a later change to the system property. The flag swaps the "." after "idd" for
	 * "_".
	 */
	private static String IDDNAME_PREFIX = Boolean.getBoolean("weblogic.security.xacml.PrevIDDNamePrefix")? "iddname://idd_" : "iddname://idd.";
	private static final String IDCS_APPROLE_PREFIX = "idcsrole://";

	/**
	 * Converters created or already cached before this call keep the names they built with the old
	 * prefix.
	 */
	void evaluateIddNamePrefix() {
		IDDNAME_PREFIX = Boolean.getBoolean("weblogic.security.xacml.PrevIDDNamePrefix")? "iddname://idd_" : "iddname://idd.";
	}

}
