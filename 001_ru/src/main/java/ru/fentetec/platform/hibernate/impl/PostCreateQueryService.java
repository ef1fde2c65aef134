/*
 * Declares two post operations, one from query text returning a result, one taking a Query and
 * result.
 */
package ru.fentetec.platform.hibernate.impl;

import ru.fentetec.platform.hibernate.Query;

public interface PostCreateQueryService {

   public PostResult post(String queryText);

   public void post(Query query, PostResult postResult);

   /**
    * A result pairs an SQL string with untyped data.
    */
   public interface PostResult {
      public String getSql();

      public Object getData();
   }
}
